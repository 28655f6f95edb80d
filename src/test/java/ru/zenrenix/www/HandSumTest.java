package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.zenrenix.www.ui.MainActivity;

/** Job 5/6: TM turns the taximeter off, so a street order's sum is typed by hand (HandSumFragment). */
@RunWith(RobolectricTestRunner.class)
public class HandSumTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** 100.05 typed stays 100.05 (not 1005) when the screen is shown again after the order panel's "In queue" tab. */
    @Test
    public void handSumWithAZeroAfterThePointIsKeptWhenShownAgain() throws Exception {
        host.logIn("1001", "1234");
        // This turns the taximeter off on the server side; the wait below is for the app to learn
        // of it.
        assertTrue(host.server.useTaximeter(1001, false));
        // Only once the taximeter is off does the street order open the hand sum screen.
        host.waitFor(() -> Core.getTaximeterData().isNotUseTaximeter());
        MainActivity main = host.last(MainActivity.class);
        Core.showSelectBorderType(main);                                   // "Street order" button: no tariff choice
        host.run(1000);
        ((EditText) main.findViewById(R.id.textSumEdit)).setText("100.05");
        SettingsTest.click(main, main.getString(R.string.menu_in_queue));  // the order panel's "In queue" tab
        host.run(500);
        SettingsTest.click(main, main.getString(R.string.btn_back));       // and back to the hand sum screen
        host.run(500);
        // The zero after the point must survive being shown again, both in the field and in the
        // stored sum.
        assertEquals("100.05", ((EditText) main.findViewById(R.id.textSumEdit)).getText().toString());
        // The 0.001 tolerance is needed because 100.05 has no exact float value.
        assertEquals(100.05f, Core.getTaximeterData().getCurHandSum(), 0.001);
    }
}
