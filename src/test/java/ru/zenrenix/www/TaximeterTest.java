package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.www.service.TaximeterData;
import ru.zenrenix.www.ui.MainActivity;

/** Job 5: a street order's trip computed by the taximeter through the tariff script TM sent (stubs/tmstub/tariff-1.tms). */
@RunWith(RobolectricTestRunner.class)
public class TaximeterTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Logs in, starts a street order ("City") and drives km kilometres north at 36 km/h: a GPS fix every 10 s. */
    public static View streetTrip(AppHost host, int km) throws Exception {
        host.logIn("1001", "1234");
        // Waits up to 20 × 500 ms = 10 s for the main screen.
        for (int i = 0; i < 20 && host.last(MainActivity.class) == null; i++) host.run(500);
        host.run(1000);
        MainActivity main = host.last(MainActivity.class);
        Core.showSelectBorderType(main);                                   // "Street order" button
        // Item 1 is "City"; this relies on the order of the dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // "City"
        host.run(1000);
        View root = main.getWindow().getDecorView();
        // Start is pressed before driving so the fixes count toward the trip.
        root.findViewById(R.id.btnStartOrStopping).performClick();        // "Start"
        // One kilometre is ten 100 m steps.
        drive(km * 10);
        host.run(500);
        return root;
    }

    /** Drives hundredMetres x 100 m north at 36 km/h: a GPS fix every 10 s. */
    static void drive(int hundredMetres) {
        // The loop is inclusive: hundredMetres + 1 fixes, the first at the starting point, cover
        // hundredMetres × 100 m.
        for (int i = 0; i <= hundredMetres; i++) {
            // Moving server time on by 10 s per fix gives 100 m / 10 s = 10 m/s = 36 km/h, which
            // matches setSpeed(10).
            Core.setServerTimeDelta(Core.getServerTimeDelta() + 10_000);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // A step of 0.0008993° of latitude is about 100 m.
            fix.setLatitude(55.75 + i * 0.0008993);                        // 100 m
            fix.setLongitude(37.62);
            fix.setSpeed(10);
            fix.setAccuracy(5);
            Core.getTMService().getGPSLocationManager().onLocationChanged(fix, true);
            // One second of looper time lets the fix be processed before the next one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void streetOrderTripIsPricedByTheTariffScript() throws Exception {
        View root = streetTrip(host, 3);
        TaximeterData t = Core.getTaximeterData();
        assertEquals("crew tariff sent by TM", 1, t.getTariffId());
        assertEquals(3.0, t.getTripDistance(), 0.01);
        // 50 boarding with 2 km included + 20 per further km
        assertEquals(50 + Math.round((t.getTripDistance() - 2) * 20 * 100) / 100f, t.getSum(), 0.001);
        assertEquals("70.02", t.getSumStr());
        List<String> screen = AppHost.texts(root, new ArrayList<>());
        // The bill line shows the charged kilometres times the rate.
        assertTrue(screen.toString(), screen.containsAll(List.of("Km + waiting", "70.02", "3.0 км", "Km: 3.0 x 20.0")));
    }
}
