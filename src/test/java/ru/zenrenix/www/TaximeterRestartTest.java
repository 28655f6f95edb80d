package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.www.service.TMService;
import ru.zenrenix.www.service.TaximeterData;
import ru.zenrenix.www.ui.MainActivity;

/** Job 5: a trip in progress survives the restart of TMService (taximeter.dat written by save, read by load). */
@RunWith(RobolectricTestRunner.class)
public class TaximeterRestartTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** The system restarts TMService in the middle of a trip: the new service reads the trip back from taximeter.dat. */
    @Test
    public void tripSurvivesServiceRestart() throws Exception {
        View root = TaximeterTest.streetTrip(host, 3);
        // Without this idle the restart could come before the save and the new service would read
        // an older file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));  // the taximeter saves every 10 s of the trip
        TaximeterData before = Core.getTaximeterData();
        host.restartService(TMService.class);
        // Waits for a data object other than the old one, up to 10 s.
        host.runUntil(() -> Core.getTaximeterData() != before, 10000);
        TaximeterData after = Core.getTaximeterData();
        assertTrue("a new service", after != before);
        assertEquals(before.getOrderState(), after.getOrderState());
        assertEquals(before.getState(), after.getState());
        assertEquals(3.0, after.getTripDistance(), 0.01);
        // The 30 steps add up to slightly over 3 km, which is why the sum is 70.02 rather than
        // 70.00.
        assertEquals("70.02", after.getSumStr());
        // The trip panel is on the Orders tab; it has to be shown before its texts can be read.
        SettingsTest.click(host.last(MainActivity.class), host.app.getString(R.string.s_order));   // the Orders tab
        host.run(1000);
        List<String> screen = AppHost.texts(root, new ArrayList<>());
        // The restored trip has to reach the screen, not only the data object.
        assertTrue(screen.toString(), screen.containsAll(List.of("Km + waiting", "70.02", "3.0 км")));
    }
}
