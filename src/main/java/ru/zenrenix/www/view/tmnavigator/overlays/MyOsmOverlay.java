package ru.zenrenix.www.view.tmnavigator.overlays;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;

import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.RoadEvent.RoadEventInfo;
import ru.zenrenix.www.interfaces.IOsmMapListener;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.RoutePoints;

/**
 * Item overlay holding both route markers and road-event markers. Map gestures are forwarded to
 * IOsmMapListener.
 */
public class MyOsmOverlay extends ItemizedIconOverlay<MyOverlayItem> {

    //ссылка на обработчик событий на карте
    private IOsmMapListener mMapListener;


    public MyOsmOverlay(IOsmMapListener listener, Context context) {
        this(new ArrayList<MyOverlayItem>(),
                AppCompatResources.getDrawable(context, R.drawable.arrow_f),
                listener,
                context);
    }

    private MyOsmOverlay(List<MyOverlayItem> pList,
                         Drawable marker,
                         IOsmMapListener listener,
                         Context context) {


        // The gesture callbacks capture the constructor's listener. With no listener they return
        // false, so the gesture is not consumed.
        super(pList,
                marker,
                new ItemizedIconOverlay.OnItemGestureListener<MyOverlayItem>() {
                    @Override
                    public boolean onItemLongPress(int i, MyOverlayItem item) {
                        return listener != null &&
                                listener.onItemLongPress(i, item);
                    }

                    @Override
                    public boolean onItemSingleTapUp(int i, MyOverlayItem item) {
                        return listener != null &&
                                listener.onItemSingleTapUp(i, item);
                    }
                },
                new org.osmdroid.util.ResourceProxyImpl(context));

        // Сохраняем ссылку на обработчик
        this.mMapListener = listener;
        // включаем обработчик
        this.setEnabled(true);
    }

    @Override
    public boolean onLongPress(MotionEvent event, MapView mapView) {
        boolean result = super.onLongPress(event, mapView);
        // Only long presses not handled by an item become a map long-tap. Screen pixels are
        // projected to geographic coordinates, and returning true consumes the event.
        if (!result && mMapListener != null) {
            // получим координаты в пикселях тап события
            final IGeoPoint geo =
                    mapView.getProjection().fromPixels((int) event.getX(), (int) event.getY());
            mMapListener.onLongTap(new GeoPoint(geo.getLatitude(), geo.getLongitude()));
            result = true;
        }
        return result;
    }

    /**
     * Безопасное получение item
     *
     * @param i - индекс
     * @return - объект или NULL
     */
    public MyOverlayItem get(int i) {
        // Out-of-range indices return null instead of throwing. clearRoadEvent relies on this
        // while items are removed.
        return (i >= 0 && i < this.size()) ? this.mItemList.get(i) : null;
    }

    /**
     * Установка событий дорожной обстановки
     *
     * @param context     - контекст
     * @param roadEvents  - события
     */
    public void setRoadEvents(Context context, ArrayList<RoadEventInfo> roadEvents) {

        // удаляем с карты старые события
        clearRoadEvent();
        // проверяем, есть ли новые события
        if ((roadEvents != null) && (roadEvents.size() > 0)) {
            // Old road events were cleared first, so repeated calls replace events instead of
            // duplicating them. Route markers stay.
            for (RoadEventInfo roadEvent : roadEvents) {
                // добавляем на карту новые события дорожной обстановки
                addItem(new MyOverlayItem(context, roadEvent));
            }
        }
    }

    /**
     * Index 0 is the source, indices 1..size-2 are stops, and the last index is the destination.
     * For 4 points, indices 1 and 2 become stops. A single point shows only the source marker.
     */
    public void setRoutePointsOnMap(Context context, RoutePoints routePoints) {
        addOverlayItem(context, R.string.nav_source, routePoints.get(0), R.drawable.arrow_s);

        // устанавливаем остановки
        for (int i = 1; i < routePoints.size() - 1; i++) {
            addOverlayItem(context, R.string.nav_stop, routePoints.get(i), R.drawable.arrow_p);
        }

        // устанавливаем пункт назначения
        if (routePoints.size() > 1) {
            addOverlayItem(
                    context,
                    R.string.nav_destination,
                    routePoints.get(routePoints.size() - 1),
                    R.drawable.arrow_f);
        }
    }

    /**
     * Метод для добавления маршрутной точки на карту OSM
     *
     * @param context        - контекст
     * @param roadPointName  - имя точки
     * @param routePoint     - маршрутная точка
     * @param routePiontIcon - иконка точки
     */
    private void addOverlayItem(Context context, int roadPointName, RoutePoint routePoint, int routePiontIcon) {
        // Null points are skipped silently, so a missing route point adds no marker.
        if (routePoint == null) {
            return;
        }

        // создаем маркер для OSM
        MyOverlayItem overlayItem = new MyOverlayItem(
                context.getString(roadPointName),
                routePoint.name,
                routePoint.getGeoPoint());

        // задаем иконку
        overlayItem.setMarker(AppCompatResources.getDrawable(context, routePiontIcon));

        // добавляем необходимый маркер на карту
        addItem(overlayItem);
    }

    /**
     * Удаляет все события дорожной обстановки
     */
    private void clearRoadEvent() {
        int i = 0;

        // The index advances only when nothing was removed. Removal shifts later items left, and
        // size() is re-read each pass.
        while ((size() > 0) && (i < size())) {
            if (get(i).isRoadEvent()) {
                // удаляет с карты
                removeItem(i);
                // продолжаем удалять события
                continue;
            }
            // увеличиваем индекс событий на карте
            i++;
        }
    }

}
