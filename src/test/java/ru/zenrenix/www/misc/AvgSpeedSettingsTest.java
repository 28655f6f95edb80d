/*
 * Checks that calcSourceTime chooses its speed by the flag: for 15 it gives 30 at the rush-hour
 * speed of 30 and 15 at the default speed of 60.
 */
package ru.zenrenix.www.misc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AvgSpeedSettingsTest {
    @Test
    public void sourceTimeUsesRushHourOrDefaultSpeed() {
        AvgSpeedSettings settings = new AvgSpeedSettings();
        settings.defaultAvgSpeed = 60;
        settings.rushHourAvgSpeed = 30;
        // The date is the current one, so the flag alone decides.
        assertEquals(30, settings.calcSourceTime(true, 15f, new Date()));
        assertEquals(15, settings.calcSourceTime(false, 15f, new Date()));
    }
}
