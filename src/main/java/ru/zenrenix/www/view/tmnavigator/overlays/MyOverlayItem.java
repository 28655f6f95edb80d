/*
 * Map marker item that carries either a road event or a plain title, description and point. A road
 * event is recognised by the RoadEventInfo kept in the tag field, which only the RoadEventInfo
 * constructor sets.
 */
package ru.zenrenix.www.view.tmnavigator.overlays;

import android.content.Context;

import androidx.appcompat.content.res.AppCompatResources;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

import ru.zenrenix.www.Storage.RoadEvent.RoadEventInfo;
import ru.zenrenix.www.misc.RoutePoint;

public class MyOverlayItem extends OverlayItem {

    // Объект тэг
    private Object tag = null;

    /**
     * Конструктор через RoadEventInfo
     */
    MyOverlayItem(Context context, RoadEventInfo roadEventInfo) {
        super(roadEventInfo.getTitle(), roadEventInfo.getDescription(), roadEventInfo.getGeoPoint());

        // задаем иконку
        this.setMarker(AppCompatResources.getDrawable(context, roadEventInfo.getIconResId()));
        // Keeping the source event lets isRoadEvent and getRoadEvent tell road-event markers apart
        // from route-point markers, for example when the overlay clears old road events.
        this.tag = roadEventInfo;
    }

    public MyOverlayItem(String pUid, String pTitle, String pDescription, IGeoPoint pGeoPoint) {
        super(pUid, pTitle, pDescription, pGeoPoint);
    }

    MyOverlayItem(String pTitle, String pDescription, IGeoPoint pGeoPoint) {
        super(pTitle, pDescription, pGeoPoint);
    }

    /**
     * Иконка RoadEvent?
     *
     * @return isRoadEvent
     */
    public boolean isRoadEvent() {
        return (this.tag != null) && (this.tag instanceof RoadEventInfo);
    }

    /**
     * Получим RoadEventInfo
     *
     * @return RoadEventInfo или NULL
     */
    public RoadEventInfo getRoadEvent() {
        return isRoadEvent() ? (RoadEventInfo) tag : null;
    }

    public RoutePoint getRoutePoint() {
        // The snippet serves as the point name, because route markers are built with the route
        // point name as their description.
        return new RoutePoint(this.getPoint(), this.getSnippet());
    }

    public String getTextInfo() {
        return getTitle() + "\n" + getSnippet();
    }

}
