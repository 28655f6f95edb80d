package ru.zenrenix.www.Storage.RoadEvent;

import android.content.Context;

import ru.zenrenix.www.misc.RoutePoint;

// Действия карты с событиями дорожной обстановки
public interface IRoadEventManagerListener {
    // долгое нажатие на карту: создать событие в точке
    boolean createRoadEvent(Context context, RoutePoint point);

    // нажатие на значок события: показать его
    boolean showRoadEvent(Context context, RoadEventInfo info);
}
