package ru.zenrenix.www.Storage.RoadEvent;

import android.content.Context;
import android.text.format.DateFormat;

import org.osmdroid.util.GeoPoint;

import java.util.Date;

import ru.zenrenix.www.R;

// Событие дорожной обстановки с его типом, для показа на карте
public class RoadEventInfo {
    private final RoadEvent event;
    private final RoadEventType type;

    public RoadEventInfo(RoadEvent event, RoadEventType type) {
        this.event = event;
        this.type = type;
    }

    public String getTitle() {
        return type != null ? type.getText() : "";
    }

    public String getDescription() {
        return event.comment;
    }

    public GeoPoint getGeoPoint() {
        return event.point.getGeoPoint();
    }

    public int getIconResId() {
        return type != null ? type.getResIconId() : R.drawable.road_event_error;
    }

    public boolean isVisibleFinishTime() {
        return event.finishUnixTime > 0;
    }

    public String getFinishTime(Context context) {
        if (!isVisibleFinishTime()) return "";
        return DateFormat.getDateFormat(context).format(new Date(event.finishUnixTime * 1000L)) + " "
                + DateFormat.getTimeFormat(context).format(new Date(event.finishUnixTime * 1000L));
    }
}
