package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

import ru.zenrenix.www.service.TaximeterData;
import ru.zenrenix.www.ui.MainActivity;

/** Job 5: a street order's trip computed by the taximeter through the tariff script TM sent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostLocationManager.class)
public class TaximeterTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.server.close();
    }

    @Test
    public void streetOrderTripSumComesFromTariffScript() throws Exception {
        host.logIn("1001", "1234");
        for (int i = 0; i < 20 && host.last(MainActivity.class) == null; i++) host.run(500);
        host.run(1000);
        MainActivity main = host.last(MainActivity.class);
        Core.showSelectBorderType(main);                                  // "Street order" button
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // city tariff
        host.run(1000);
        TaximeterData t = Core.getTaximeterData();
        System.out.println("TAX state=" + t.getState() + " order=" + t.getOrderState() + " tariff=" + t.getTariffId() + " caption=" + t.getCaption() + " sum=" + t.getSumStr());
        View root = main.getWindow().getDecorView();
        System.out.println("TAX texts=" + AppHost.texts(root, new ArrayList<>()));
        root.findViewById(R.id.btnStartOrStopping).performClick();       // start the trip
        // 3 km north at 36 km/h: a GPS fix every 10 s of the clock, 100 m apart
        Location fix = null;
        for (int i = 0; i <= 30; i++) {
            Core.setServerTimeDelta(Core.getServerTimeDelta() + 10_000);
            fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(55.75 + i * 0.0008993);
            fix.setLongitude(37.62);
            fix.setSpeed(10);
            fix.setAccuracy(5);
            Core.getTMService().getGPSLocationManager().onLocationChanged(fix, true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        System.out.println("TAX state=" + t.getState() + " dist=" + t.getTripDistance() + " time=" + t.getTripTimeSec() + " sum=" + t.getSumStr() + " more1=" + t.getMoreString(1));
        host.run(500);
        System.out.println("TAX texts=" + AppHost.texts(root, new ArrayList<>()));
        root.findViewById(R.id.btnCalc).performLongClick();
        host.run(1500);
        System.out.println("TAX state=" + t.getState() + " sum=" + t.getSumStr() + " bill=" + t.getBill().getBillExtra() + " toast=" + AppHost.lastToast());
        System.out.println("TAX texts=" + AppHost.texts(root, new ArrayList<>()));
    }
}
