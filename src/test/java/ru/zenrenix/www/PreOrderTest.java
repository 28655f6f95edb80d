/*
 * Drives the pre-order flow end to end: log in, open the pre-order tab, wait for its list to fill,
 * check the single row's text, tap the row, then press the order action. The expected row text is
 * built from the first order in the list returned for -2. Success is then judged by polling the
 * list returned for -3 until it holds exactly one order. Each step waits on the host, because the
 * list and the taken order both arrive from the server.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.ui.MessageAct;

/** Job 4: the Home tab's pre-order list shows time and sum; the driver takes a pre-order, it becomes his. */
@RunWith(RobolectricTestRunner.class)
public class PreOrderTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void takePreOrderFromTheList() throws Exception {
        MainActivity main = OrderRefusalTest.logIn(host);
        SettingsTest.click(main, host.app.getString(R.string.prior));
        // The list view may not exist until the tab's content is attached, so the null check must
        // come first; a count above zero means the server's list has arrived.
        host.waitFor(() -> main.findViewById(R.id.lv_orders) != null
                && ((ListView) main.findViewById(R.id.lv_orders)).getAdapter().getCount() > 0);
        ListView list = main.findViewById(R.id.lv_orders);
        // the row as TM's pre-order template (stubs/tmstub/tm-data.properties) makes it: address, time, sum
        OrderListItem preOrder = Orders.getParkingOrderList(-2).getByIndex(0);
        // The time is taken from the order's own formatted value, so the check does not depend on
        // when the test runs; exactly one row is expected.
        assertEquals(List.of("Вокзал " + preOrder.getSourceTimeStr() + ", 900.00"), OrdersTest.rows(list));
        list.getAdapter().getView(0, null, list).performClick();
        // Gives the tap a second to open the order screen before its action button is looked up.
        host.run(1000);
        main.findViewById(R.id.fragment_order_action).performClick();
        // Waits for both the message screen and the order's arrival in the -3 list, since either
        // may come first.
        host.waitFor(() -> host.last(MessageAct.class) != null && Orders.getParkingOrderList(-3).size() == 1);
        assertTrue(AppHost.texts(host.last(MessageAct.class).getWindow().getDecorView(), new ArrayList<>())
                .contains(host.app.getString(R.string.order_pre_get)));
        assertEquals(503, Orders.getParkingOrderList(-3).getByIndex(0).id);
    }
}
