package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.www.misc.Enums.OrderState;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.view.ParkButton;

/** Job 4: the driver cancels the order he took, giving one of the refusal reasons TM sent. */
@RunWith(RobolectricTestRunner.class)
public class OrderRefusalTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Logs driver 1001 in and gets the first order of park "Центр" (501) from its screen. */
    static MainActivity takeOrder(AppHost host) throws Exception {
        // no navigator: the driver's setting (the map screen is not part of this job)
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("routeApp", "2").commit();
        MainActivity main = logIn(host);
        ListView list = OrdersTest.parkOrders(host, main, 0);
        // This clicks the view the adapter builds for row 0, which is order 501, the first of park
        // "Центр".
        list.getAdapter().getView(0, null, list).performClick();
        host.run(1000);
        main.findViewById(R.id.fragment_order_action).performClick();
        // The order becomes current only after the server answers, hence the wait.
        host.waitFor(() -> Orders.getCurrentOrder() != null);
        return main;
    }

    /** Logs driver 1001 in and goes to the Home tab (the main screen may open on the Orders tab); returns it once it shows the parks. */
    static MainActivity logIn(AppHost host) throws Exception {
        host.logIn("1001", "1234");
        MainActivity main = host.last(MainActivity.class);
        SettingsTest.click(main, host.app.getString(R.string.s_home_name));
        // The Home tab counts as ready once at least three park buttons are in the view tree.
        host.waitFor(() -> ParkingTest.find(main.getWindow().getDecorView(), ParkButton.class, new ArrayList<>()).size() >= 3);
        return main;
    }

    @Test
    public void cancelTakenOrderWithReason() throws Exception {
        MainActivity main = takeOrder(host);
        main.findViewById(R.id.fragment_order_refuse).performClick();
        host.run(500);
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(List.of("Клиент не вышел", "Поломка автомобиля", "Другое"), List.of(shadowOf(reasons).getItems()));
        // Index 1 is the second reason, "Поломка автомобиля". The server note records it as 2.
        shadowOf(reasons).clickOnItem(1);
        reasons.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The test waits for both the note and the cleared order, so neither assertion races the
        // other.
        host.waitFor(() -> !host.server.orderNotes().isEmpty() && Orders.getCurrentOrder() == null);
        // Nothing follows the last colon, because no comment was given with the reason.
        assertEquals(List.of("1001>501:refused:2:"), host.server.orderNotes());
        assertEquals(OrderState.None, Core.getTaximeterData().getOrderState());
    }
}
