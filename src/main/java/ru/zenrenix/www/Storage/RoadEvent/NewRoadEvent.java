package ru.zenrenix.www.Storage.RoadEvent;

import ru.zenrenix.www.misc.RoutePoint;

// Событие дорожной обстановки, создаваемое водителем
public class NewRoadEvent {
    public int typeId = -1;
    public String comment = "";
    public RoutePoint point;
}
