/*
 * Takes the first order of parking 0 through confirm and at-place, with the built-in map as the
 * route app. The map must show the driver's simulated GPS position, must move the position mark on
 * a new fix, and must show the order's source and destination marks. Switching the route setting
 * then makes the client-inside step send an implicit intent to an outside navigator with the
 * destination. Once Robolectric treats that navigator as not installed, a toast names it and the
 * built-in map shows the same route. The static helpers find the map view, its overlays and marks,
 * and format points as float pairs.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.www.misc.Enums.OrderState;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.ui.MapActivity;
import ru.zenrenix.www.view.tmnavigator.overlays.MyOsmOverlay;

/** Job 16: the TM map shows the driver's GPS position and the taken order's route; an outside navigator gets the route. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * One host per test, closed in tearDown.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void orderRouteOnMapThenOutsideNavigator() throws Exception {
        MainActivity main = ParkingTest.logIn(host);
        // The fix comes before the order, so the own-location mark has a position when the map
        // opens.
        fix(host, 55.7500, 37.6200);
        // The first order of parking 0 is opened by clicking the row view that its adapter builds.
        OrdersTest.parkOrders(host, main, 0).getAdapter().getView(0, null, null).performClick();
        host.run(1000);
        main.findViewById(R.id.fragment_order_action).performClick(); // get it
        ParkingTest.await(host, () -> Core.getTaximeterData().getOrderState() == OrderState.Confirmed);
        main.findViewById(R.id.fragment_order_action).performClick(); // at place: the navigator of the settings, the TM map
        ParkingTest.await(host, () -> host.last(MapActivity.class) != null);

        MapActivity tmMap = host.last(MapActivity.class);
        MapView map = mapView(tmMap);
        // point casts to float, so 55.7500 prints as 55.75.
        assertEquals("55.75,37.62", point(overlay(map, MyLocationNewOverlay.class).getMyLocation()));
        // Source comes before destination, each as title, address text and place, matching the
        // overlay's index order.
        List<String> route = List.of(host.app.getString(R.string.nav_source) + " ул. Ленина, 1 55.7539,37.6208",
                host.app.getString(R.string.nav_destination) + " пр. Мира, 10 55.7601,37.625");
        assertEquals(route, items(map));
        fix(host, 55.7510, 37.6205);                                   // the driver moves: so does his mark
        // The float cast prints 55.7510 as 55.751.
        assertEquals("55.751,37.6205", point(overlay(map, MyLocationNewOverlay.class).getMyLocation()));

        // Yandex.Navigator chosen: with the client inside it is sent to the destination
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("routeApp", "4").commit();
        // The built-in map is closed, so the next tap lands on the main screen.
        tmMap.finish();
        host.run(300);
        main.findViewById(R.id.fragment_order_action).performClick(); // client inside
        // Waits until the app has sent an implicit intent.
        ParkingTest.await(host, () -> !host.implicitIntents.isEmpty());
        Intent navigator = host.implicitIntents.get(0);
        // The doubles are cast to float, so 55.7601 and 37.625 print without extra digits.
        assertEquals("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP ru.yandex.yandexnavi 55.7601 37.625", navigator.getAction()
                + " " + navigator.getPackage() + " " + (float) navigator.getDoubleExtra("lat_to", 0) + " " + (float) navigator.getDoubleExtra("lon_to", 0));

        // the navigator is not on the phone: the driver is told, and the TM map shows the route
        shadowOf(host.app).checkActivities(true);
        main.findViewById(R.id.btnMap).performClick();
        // Waits for a new map activity, distinct from the one finished above.
        ParkingTest.await(host, () -> host.last(MapActivity.class) != tmMap);
        // The toast joins the route-app setting title and the navigator's name with a space.
        assertEquals(host.app.getString(R.string.pref_route_use_app) + " " + host.app.getString(R.string.pref_route_app_yandex_navigate), AppHost.lastToast());
        assertEquals(route, items(mapView(host.last(MapActivity.class))));
    }

    /** A GPS fix, as the system's location service gives it. */
    static void fix(AppHost host, double lat, double lon) throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // The shadow delivers the fix to the app's registered location listeners.
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // 1 s lets the app process the fix before the caller checks it.
        host.run(1000);
    }

    static MapView mapView(MapActivity activity) {
        // The first MapView in the activity's view tree; get(0) throws if there is none.
        return ParkingTest.find(activity.getWindow().getDecorView(), MapView.class, new ArrayList<>()).get(0);
    }

    static <T extends Overlay> T overlay(MapView map, Class<T> cls) {
        // Returns the first overlay of the asked class; a missing one fails the test as an
        // assertion.
        for (Overlay o : map.getOverlays()) if (cls.isInstance(o)) return cls.cast(o);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The marks the map shows: title, text and place. */
    static List<String> items(MapView map) {
        MyOsmOverlay marks = overlay(map, MyOsmOverlay.class);
        List<String> out = new ArrayList<>();
        // Marks are read in index order, so the order of the expected list matters.
        for (int i = 0; i < marks.size(); i++)
            out.add(marks.getItem(i).getTitle() + " " + marks.getItem(i).getSnippet() + " " + point(marks.getItem(i).getPoint()));
        return out;
    }

    static String point(org.osmdroid.api.IGeoPoint p) {
        // A null point fails here as an assertion rather than as a NullPointerException.
        assertNotNull("no point", p);
        return (float) p.getLatitude() + "," + (float) p.getLongitude();
    }
}
