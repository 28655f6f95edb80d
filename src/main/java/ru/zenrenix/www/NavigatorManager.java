/*
 * Opens route guidance either on the in-app map or in an external navigation app. The public entry
 * points build a RoutePoints list and pass it, along with the chosen app, to start. start drops to
 * the first point when the destination must stay hidden, and uses the in-app map for None,
 * TMNavigator or an empty route. Otherwise it picks one target point by order state and launches
 * an intent from getIntent, falling back to the map with a toast when no app handles the intent.
 * The static OnMapListener fires through onMapClosed at most once per setOnMapListener call.
 */
package ru.zenrenix.www;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.RoutePoints;
import ru.zenrenix.www.ui.MapActivity;
import ru.zenrenix.www.utils.Logger;

//Запуск навигатора, выбранного в настройках (routeApp): карта TM (MapActivity) или внешнее приложение
public class NavigatorManager {

    public interface OnMapListener {
        void onCancel();
    }

    /**
     * Static, so the whole process shares one listener; onMapClosed clears it after use.
     */
    private static OnMapListener onMapListener;

    public static void setOnMapListener(OnMapListener listener) {
        onMapListener = listener;
    }

    //Карта закрыта (или не открыта): сообщаем слушателю
    public static void onMapClosed() {
        // The listener is cleared before it is called, so it fires at most once, and a listener
        // set from inside onCancel survives.
        OnMapListener listener = onMapListener;
        onMapListener = null;
        if (listener != null) listener.onCancel();
    }

    public static void startNavigator(Activity activity, RoutePoint point, boolean visibleDest) {
        RoutePoints route = new RoutePoints();
        // A null point gives an empty route, which start sends to the in-app map.
        if (point != null) route.add(point);
        startNavigator(activity, route, visibleDest, Enums.OrderState.None);
    }

    public static void startNavigator(Activity activity, RoutePoints route, boolean visibleDest, Enums.OrderState state) {
        start(activity, Preferences.getNavigatorApp(), route, visibleDest, state);
    }

    public static void startCityGuideNavigator(Activity activity, RoutePoints route, boolean visibleDest,
                                               Enums.OrderState state, boolean showHint) {
        // The hint toast is shown before the navigator starts.
        if (showHint) Core.showToast(R.string.pref_route_app_city_guide_hide);
        start(activity, Enums.NavigatorAppEnum.CityGuide, route, visibleDest, state);
    }

    //Навигатор по маршруту текущего заказа; alternative - долгое нажатие (CityGuide)
    public static void startNavigatorWithOrderRoute(Activity activity, boolean alternative) {
        OrderListItem order = Orders.getCurrentOrder();
        // Without taximeter data, the order state falls back to None.
        Enums.OrderState state = Core.isTaximeterNotNull() ? Core.getTaximeterData().getOrderState() : Enums.OrderState.None;
        // With no current order the route is null; start then uses an empty list and opens the
        // in-app map.
        RoutePoints route = order == null ? null : new RoutePoints(order.route);
        // Whether the destination may be shown is taken from server settings for the current order
        // state.
        boolean visibleDest = ServerSettings.isVisibleDestAdr(state, false);
        if (alternative)
            startCityGuideNavigator(activity, route, visibleDest, state, true);
        else
            startNavigator(activity, route, visibleDest, state);
    }

    //Автоматически при принятии заказа и посадке клиента, если навигатор выбран в настройках
    public static void startAutomaticNavigator() {
        Activity activity = Core.getMainActivity();
        // Runs only when all three hold: a main activity exists, the navigator option is on, and
        // there is a current order.
        if (activity != null && Preferences.isUseNavigator() && Orders.getCurrentOrder() != null)
            startNavigatorWithOrderRoute(activity, false);
    }

    private static void start(Activity activity, Enums.NavigatorAppEnum app, RoutePoints route,
                              boolean visibleDest, Enums.OrderState state) {
        if (activity == null) return;
        // A null route becomes an empty list; otherwise route.getRouteWithOutNullCoords supplies
        // the points.
        RoutePoints points = route == null ? new RoutePoints() : route.getRouteWithOutNullCoords();
        // With the destination hidden, only the first point is kept. For example, 3 points become
        // 1: subList(1, 3).clear() removes elements 1 and 2 from points.
        if (!visibleDest && points.size() > 1) points.subList(1, points.size()).clear();

        if (app == Enums.NavigatorAppEnum.None || app == Enums.NavigatorAppEnum.TMNavigator || points.isEmpty()) {
            // An empty route is passed to the map as null. The last argument is true only for
            // TMNavigator with at least one point.
            MapActivity.show(activity, points.isEmpty() ? null : points, app == Enums.NavigatorAppEnum.TMNavigator && !points.isEmpty());
            return;
        }

        //до посадки клиента ведём к адресу подачи, после - к последней точке маршрута
        RoutePoint to = state.isInside() ? points.get(points.size() - 1) : points.get(0);
        try {
            activity.startActivity(getIntent(app, to));
        } catch (ActivityNotFoundException e) {
            Logger.error(e);
            Core.showToast(app.getSummary(activity));
            MapActivity.show(activity, points, false);
            return;
        }
        // Reached only after the external app launched, so the listener hears that the in-app map
        // is closed.
        onMapClosed();
    }

    private static Intent getIntent(Enums.NavigatorAppEnum app, RoutePoint to) {
        // Locale.US forces a dot as the decimal separator, with six decimals; for example, 12.5
        // becomes "12.500000".
        String lat = String.format(Locale.US, "%.6f", to.lat), lon = String.format(Locale.US, "%.6f", to.lon);
        switch (app) {
            case YandexNavigator:
                // This case passes the raw coordinate fields as extras instead of the formatted
                // strings.
                return new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP").setPackage("ru.yandex.yandexnavi")
                        .putExtra("lat_to", to.lat).putExtra("lon_to", to.lon);
            case GoogleMaps:
                return new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + lat + "," + lon))
                        .setPackage("com.google.android.apps.maps");
            case Waze:
                // No package is set, so any app that handles this URI may open it.
                return new Intent(Intent.ACTION_VIEW, Uri.parse("waze://?ll=" + lat + "," + lon + "&navigate=yes"));
            case DGis:
                // This URI puts longitude before latitude.
                return new Intent(Intent.ACTION_VIEW, Uri.parse("dgis://2gis.ru/routeSearch/rsType/car/to/" + lon + "," + lat))
                        .setPackage("ru.dublgis.dgismobile");
            case CityGuide:
            // Any app not listed above gets the same geo: intent as CityGuide.
            default:
                return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon))
                        .setPackage("cityguide.probki.net");
        }
    }
}
