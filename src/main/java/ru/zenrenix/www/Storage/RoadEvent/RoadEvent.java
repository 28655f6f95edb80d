package ru.zenrenix.www.Storage.RoadEvent;

import java.io.Serializable;

import ru.zenrenix.www.misc.RoutePoint;

// Событие дорожной обстановки, как его присылает ТМ
public class RoadEvent implements Serializable {
    // вид изменения события в списке изменений
    public static final byte CHANGING_ADD = 0;
    public static final byte CHANGING_EDIT = 1;
    public static final byte CHANGING_DELETE = 2;

    public int id;
    public int typeId;
    public int startUnixTime;
    public int finishUnixTime; // 0 - без срока окончания
    public RoutePoint point;
    public String comment = "";
    private byte changingType = CHANGING_ADD;

    public void setChangingType(byte changingType) {
        this.changingType = changingType;
    }

    public boolean isDeleted() {
        return changingType == CHANGING_DELETE;
    }
}
