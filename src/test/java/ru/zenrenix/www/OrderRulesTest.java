package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import ru.zenrenix.www.misc.Enums.OrderState;
import ru.zenrenix.www.ui.MainActivity;

/** Rules of the order flow: an order another driver took leaves the list and can't be got (34). */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void orderTakenByAnotherDriver() throws Exception {
        MainActivity main = ParkingTest.logIn(host);
        OrdersTest.parkOrders(host, main, 0);
        // Park 1, index 0 is order 501. The other driver takes it below.
        OrderListItem first = Orders.getOrderByParkIdAndIndex(1, 0);
        assertEquals(501, first.id);

        try (Socket other = new Socket(InetAddress.getLoopbackAddress(), host.server.getPort())) {
            // driver 1004 logs in and gets order 501 first
            OutputStream out = other.getOutputStream();
            // 15 bytes = 1 + 4 + 4 + 1 + 4 + 1. Any extra put overflows the buffer. The values are
            // in the same little-endian order the app's own messages use.
            out.write(ByteBuffer.allocate(15).order(ByteOrder.LITTLE_ENDIAN).put((byte) 4).putInt(1004).putInt(hash("4444"))
                    .put((byte) 11).putInt(501).put((byte) 0).array());
            // Park 1's list drops from two orders to one once 501 is taken.
            ParkingTest.await(host, () -> Orders.getParkingOrderList(1).size() == 1);
            assertEquals(List.of("ул. Садовая, 5"), OrdersTest.rows((ListView) main.findViewById(R.id.lv_orders)));

            // the order still open on an old screen: the server refuses, the app has no order
            Orders.getOrder(main, (byte) 0, first);
            // The stale item is asked for directly, and the refusal comes back from the server, so
            // the app is run before the checks.
            host.run(1500);
            assertEquals(host.app.getString(R.string.you_no_time), AppHost.lastToast());
            assertNull(Orders.getCurrentOrder());
            assertEquals(OrderState.None, Core.getTaximeterData().getOrderState());
        }
    }

    /** The client's password hash (Utils.hashString). */
    static int hash(String s) {
        return ru.zenrenix.www.utils.Utils.hashString(s);
    }
}
