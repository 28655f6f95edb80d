/*
 * Checks the order flow from a park. The test opens the first park's order list, opens the first
 * order, gets it, and moves it to at place and then client inside. The single button
 * fragment_order_action takes each step; its role follows the order state in
 * Core.getTaximeterData(). parkOrders, rows and click are static so other tests can reuse them:
 * parkOrders opens a park's list through its DialogMenuAct and waits for rows, rows reads each
 * row's text, and click taps a view by its exact text.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.www.misc.Enums.OrderState;
import ru.zenrenix.www.ui.DialogMenuAct;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.view.ParkButton;

/** Job 4: a park's orders, get one, at place, client inside. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void takeOrderFromParkAndRunIt() throws Exception {
        // no navigator: the driver's setting (the map screen is not part of this job)
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("routeApp", "2").commit();
        // logIn returns only once at least three park buttons are shown.
        MainActivity main = ParkingTest.logIn(host);
        ListView list = parkOrders(host, main, 0);
        assertEquals(List.of("ул. Ленина, 1", "ул. Садовая, 5"), rows(list));

        // getView builds a fresh row view from the adapter, and clicking it runs the row's own
        // click handling.
        list.getAdapter().getView(0, null, list).performClick();     // the order's screen
        host.run(1000);
        List<String> texts = AppHost.texts(main.getWindow().getDecorView(), new ArrayList<>());
        org.junit.Assert.assertTrue(texts.toString(), texts.containsAll(List.of("ул. Ленина, 1", "пр. Мира, 10", "Анна", "подъезд 2")));

        main.findViewById(R.id.fragment_order_action).performClick(); // get it
        ParkingTest.await(host, () -> Orders.getCurrentOrder() != null);
        assertEquals(501, Orders.getCurrentOrder().id);
        assertEquals(OrderState.Confirmed, Core.getTaximeterData().getOrderState());
        // Once the order is confirmed, the same button reads s_im_here.
        assertEquals(host.app.getString(R.string.s_im_here), ((TextView) main.findViewById(R.id.fragment_order_action)).getText().toString());

        main.findViewById(R.id.fragment_order_action).performClick(); // at place
        // This step is not awaited on a condition, so 1500 must be enough for AtPlace.
        host.run(1500);
        assertEquals(OrderState.AtPlace, Core.getTaximeterData().getOrderState());

        main.findViewById(R.id.fragment_order_action).performClick(); // client inside
        ParkingTest.await(host, () -> Core.getTaximeterData().getOrderState() == OrderState.Inside);
        assertEquals(OrderState.Inside, Core.getTaximeterData().getOrderState());
    }

    /** Opens the order list of the n-th park from its menu on the Home tab. */
    static ListView parkOrders(AppHost host, MainActivity main, int n) throws Exception {
        // n indexes ParkButtons in depth-first view order, so 0 is the first park shown.
        ParkingTest.find(main.getWindow().getDecorView(), ParkButton.class, new ArrayList<>()).get(n).performClick();
        host.run(500);
        click(host.last(DialogMenuAct.class).getWindow().getDecorView(), host.app.getString(R.string.s_park_orders));
        // The list view appears before its rows, so both the view and a non-zero count are
        // required. The wait is capped at 30 s.
        ParkingTest.await(host, () -> main.findViewById(R.id.lv_orders) != null
                && ((ListView) main.findViewById(R.id.lv_orders)).getAdapter().getCount() > 0);
        return main.findViewById(R.id.lv_orders);
    }

    /**
     * Rows are built fresh through getView and read from R.id.text, in adapter order. An empty
     * adapter gives an empty list.
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString());
        return rows;
    }

    /**
     * Only the first TextView in depth-first order whose text matches exactly is clicked. If none
     * matches, the AssertionError lists every text under root.
     */
    static void click(View root, String text) {
        for (TextView v : ParkingTest.find(root, TextView.class, new ArrayList<>()))
            if (v.getText().toString().equals(text)) { v.performClick(); return; }
        throw new AssertionError("no " + text + " in " + AppHost.texts(root, new ArrayList<>()));
    }
}
