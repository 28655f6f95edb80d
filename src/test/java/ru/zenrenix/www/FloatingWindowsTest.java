/*
 * Runs one order through while the app sits in the background. An offer from the server must
 * appear as a floating window, and a tap on that window brings the app forward so the driver can
 * take the order. A cancel from the dispatcher then raises a second floating window, which closes
 * on a tap. The app is sent home before each server event, so both windows are looked up through
 * the window manager's list of views rather than through an activity, and each wait is a condition
 * passed to ParkingTest.await.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.www.misc.Enums.OrderState;
import ru.zenrenix.www.standout.StandOutWindow;
import ru.zenrenix.www.ui.MainActivity;

/** Job 21: floating windows over other apps while the app is in the background: a new order, a pop-up message from TM. */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowsTest {
    /**
     * One host per test, closed in tearDown after each run.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void newOrderTakenFromFloatingWindowThenCancelledByDispatcher() throws Exception {
        // Written before login, so the route setting is already in place when the order is taken
        // later.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("routeApp", "2").commit(); // no navigator
        host.logIn("1001", "1234");
        host.home();
        // The offer of order 502 to driver 1001 must be accepted by the server. The app is at
        // home, so the app shows the offer as a floating window and not on its own screen.
        assertTrue(host.server.offer(1001, 502));
        String caption = host.app.getString(R.string.new_your_order);
        ParkingTest.await(host, () -> floating(caption) != null);
        // The texts of every view in the window are collected; the joined list doubles as the
        // failure message.
        String texts = AppHost.texts(floating(caption), new ArrayList<>()).toString();
        assertTrue(texts, texts.contains("ул. Садовая, 5"));

        OrdersTest.click(floating(caption), host.app.getString(R.string.s_order));  // opens the app on the order
        // Both halves are needed: the app back in front, and the offer window removed.
        ParkingTest.await(host, () -> !Core.isApplicationBroughtToBackground() && floating(caption) == null);
        MainActivity main = host.last(MainActivity.class);
        main.findViewById(R.id.fragment_order_action).performClick();   // take it (confirmed by TM, at place)
        ParkingTest.await(host, () -> Core.getTaximeterData().getOrderState() == OrderState.AtPlace);
        assertEquals(OrderState.AtPlace, Core.getTaximeterData().getOrderState());
        // The current order must be the one offered, id 502.
        assertEquals(502, Orders.getCurrentOrder().id);

        // Home again, so the cancel also arrives as a floating window.
        host.home();
        assertTrue(host.server.cancelOrder(1001));
        String canceled = host.app.getString(R.string.order_canceled);
        ParkingTest.await(host, () -> floating(canceled) != null);
        // The order state is already back to None once the cancel window is showing.
        assertEquals(OrderState.None, Core.getTaximeterData().getOrderState());
        OrdersTest.click(floating(canceled), host.app.getString(R.string.close));
        // Gives the close tap time to detach the window before it is looked for.
        host.run(500);
        assertNull(floating(canceled));
    }

    /** The app's floating window showing the text, or null. */
    private View floating(String text) {
        WindowManager wm = (WindowManager) host.app.getSystemService(Context.WINDOW_SERVICE);
        // Robolectric's shadow of the window manager lists every view added through it. Only
        // StandOutWindow.Window views are matched, so the app's other windows are skipped.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        for (View v : views)
            if (v instanceof StandOutWindow.Window && AppHost.texts(v, new ArrayList<>()).contains(text)) return v;
        // Null when no such window is attached; callers use this to tell that a window has gone.
        return null;
    }
}
