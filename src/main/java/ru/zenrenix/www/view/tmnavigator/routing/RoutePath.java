/*
 * Map overlay that draws a route as a thick polyline with round caps and joins. A color of 0
 * selects a default translucent blue. setPoints replaces the whole path with the given points.
 */
package ru.zenrenix.www.view.tmnavigator.routing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.overlay.PathOverlay;

import java.util.List;

// Линия маршрута на карте навигатора
public class RoutePath extends PathOverlay {
    private static final int ROUTE_COLOR = Color.argb(180, 0, 102, 255);

    // color == 0: цвет маршрута по умолчанию
    public RoutePath(int color, Context context) {
        super(color != 0 ? color : ROUTE_COLOR, context);
        Paint paint = getPaint();
        // Multiplying by density keeps the physical width constant, e.g. 16 px on a screen with
        // density 2.0.
        paint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setPoints(List<IGeoPoint> points) {
        clearPath();
        addPoints(points);
    }
}
