/*
 * Checks both directions of the link with the server. A simulated GPS fix must show up in the
 * server's record for driver 1001. The camera key opens the alarm countdown screen: cancel must
 * send nothing, and declare must set the alarm flag. A second raw socket, logged in as driver
 * 1003, sends an alarm, and the app must open the alarm screen with that driver's details. Each
 * step is followed by a timed host.run, so the app and the server can exchange messages before the
 * next check.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataOutputStream;
import java.net.Socket;

import ru.zenrenix.www.ui.AlarmAct;
import ru.zenrenix.www.ui.DriverAlarmAct;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.utils.Utils;

/** Job 17: GPS positions reach TM (message 31); SOS from the screen (AlarmAct, message 26) and from another crew (U107). */
@RunWith(RobolectricTestRunner.class)
public class GpsAlarmTest {
    /**
     * One host per test, closed in tearDown.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void positionAndAlarmsGoBothWays() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("use_gs", false).commit();
        host.logIn("1001", "1234");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.75);
        fix.setLongitude(37.62);
        // Accuracy and time are filled in as on a real fix.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // 1.5 s lets the position reach the server before the crew record is read.
        host.run(1500);
        // Index 0 is latitude, 1 is longitude, and 2 goes from 0 to 1 once the alarm is declared.
        // The 1e-4 delta absorbs float rounding of 55.75 and 37.62.
        float[] crew = host.server.crew(1001);
        assertEquals(55.75f, crew[0], 1e-4);
        assertEquals(37.62f, crew[1], 1e-4);

        // camera key: the countdown screen; cancel sends nothing, declare sends the alarm at once
        MainActivity main = host.last(MainActivity.class);
        // onKeyDown must report the camera key as handled.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA)));
        host.run(300);
        host.last(AlarmAct.class).findViewById(R.id.cancelBtn).performClick();
        // 6.5 s is waited, so an alarm still sent after cancel would show up in the check below.
        host.run(6500);
        assertEquals(0f, host.server.crew(1001)[2], 0);
        main.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        host.run(300);
        host.last(AlarmAct.class).findViewById(R.id.declareBtn).performClick();
        host.run(500);
        // Only 0.5 s is waited here, since declare sends the alarm at once.
        assertEquals(1f, host.server.crew(1001)[2], 0);

        // another crew's alarm is shown with who and how to call
        assertNull(host.last(DriverAlarmAct.class));
        // A second raw connection acts as driver 1003.
        try (Socket other = new Socket("127.0.0.1", host.server.getPort())) {
            DataOutputStream out = new DataOutputStream(other.getOutputStream());
            out.write(4);
            // reverseBytes before DataOutputStream's big-endian writeInt puts the int on the wire
            // little-endian: 1003 is 0x000003EB and goes out as EB 03 00 00.
            out.writeInt(Integer.reverseBytes(1003));
            // The password goes as its hash; 5555 is driver 1003's password in the other tests.
            out.writeInt(Integer.reverseBytes(Utils.hashString("5555")));
            // The byte 26 that follows is the message number that the class note gives to the
            // alarm.
            out.write(26);
            out.flush();
            // The wait sits inside the try, so the socket stays open while the app receives the
            // alarm.
            host.run(1000);
        }
        DriverAlarmAct alarm = host.last(DriverAlarmAct.class);
        assertNotNull(alarm);
        // All texts of the alarm screen are joined, so one contains check covers the name, the
        // phone and the 103.
        String text = String.join(" ", AppHost.texts(alarm.getWindow().getDecorView(), new java.util.ArrayList<>()));
        assertTrue(text, text.contains("Сидоров Семён") && text.contains("+70000000003") && text.contains("103"));
    }
}
