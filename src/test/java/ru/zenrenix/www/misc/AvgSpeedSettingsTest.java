package ru.zenrenix.www.misc;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvgSpeedSettingsTest {
    @Test
    public void sourceTimeUsesRushHourOrDefaultSpeed() {
        AvgSpeedSettings settings = new AvgSpeedSettings();
        settings.defaultAvgSpeed = 60;
        settings.rushHourAvgSpeed = 30;
        assertEquals(30, settings.calcSourceTime(true, 15f, new Date()));
        assertEquals(15, settings.calcSourceTime(false, 15f, new Date()));
    }
}
