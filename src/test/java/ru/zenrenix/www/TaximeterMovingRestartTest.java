package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ru.zenrenix.www.misc.TaximeterState;
import ru.zenrenix.www.service.TMService;
import ru.zenrenix.www.service.TaximeterData;
import ru.zenrenix.www.ui.MainActivity;

/** Job 5: the way to the client (the moving leg) survives the restart of TMService, as the trip does in TaximeterRestartTest. */
@RunWith(RobolectricTestRunner.class)
public class TaximeterMovingRestartTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** The dispatcher assigns an accepted order, the driver drives 1.5 km to the client, the system restarts TMService. */
    @Test
    public void movingLegSurvivesServiceRestart() throws Exception {
        // Written before login so the setting is already in place when the order arrives.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("routeApp", "2").commit(); // no navigator
        host.logIn("1001", "1234");
        // Waits up to 20 × 500 ms = 10 s for the main screen.
        for (int i = 0; i < 20 && host.last(MainActivity.class) == null; i++) host.run(500);
        assertTrue(host.server.offer(1001, 502, 2));                                   // accepted: drive to the client
        // Drives only once the state is Moving, so every fix counts toward the moving leg.
        ParkingTest.await(host, () -> Core.getTaximeterData().getState() == TaximeterState.Moving);
        // 15 steps of 100 m is 1.5 km, the value checked after the restart.
        TaximeterTest.drive(15);                                                       // 1.5 km on the way
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));             // the taximeter saves every 10 s of moving
        // This reference is kept so the new service's data can be told apart by identity.
        TaximeterData before = Core.getTaximeterData();
        host.restartService(TMService.class);
        // A different data object means the new service has loaded; the wait gives up after 10 s.
        host.runUntil(() -> Core.getTaximeterData() != before, 10000);
        TaximeterData after = Core.getTaximeterData();
        assertEquals(before.getOrderState(), after.getOrderState());
        assertEquals(TaximeterState.Moving, after.getState());
        assertEquals("km on the way to the client", 1.5, after.getMovingDistance(), 0.01);
    }
}
