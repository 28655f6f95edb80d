package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.www.service.TaximeterData;
import ru.zenrenix.www.view.SimpleButton;

/** Job 6: the bill of a finished street trip (sum, detail lines from the tariff's TermCalc), then payment and close. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void billOfFinishedTripIsPaidAndClosed() throws Exception {
        View root = TaximeterTest.streetTrip(host, 3);
        TaximeterData t = Core.getTaximeterData();
        ((SimpleButton) root.findViewById(R.id.btnCalc)).doLongClick();    // press and hold "Calc"
        // The long click needs main-looper time before the bill screen and its lines exist.
        host.run(1000);
        List<String> bill = AppHost.texts(root, new ArrayList<>());
        // The total is the sum of the two detail lines: 50.0 boarding plus 20.02 for 1.0 km gives
        // 70.02.
        assertTrue(bill.toString(), bill.containsAll(List.of("70.02", "Boarding", "50.0", "Distance", "1.0 km", "20.02", "Завершить")));
        root.findViewById(R.id.goodTermBtn).performClick();                // "Finish": paid in cash
        // The four virtual seconds let the closing steps that follow the click run on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        host.waitFor(() -> host.server.lastUni(109) != null);               // the trip's sums reach TM (the link's writer polls)
        assertTrue("trip closed", t.getState().isNone() && t.getOrderState().isNone());
        // Closing must leave no subscriber on the tick subject, or a hidden screen would still be
        // updated.
        assertFalse("the closed taximeter screen still takes its updates", TaximeterData.updateTaximeterSubject.hasObservers());
        // The U109 body is little-endian: an int order id, then floats for cash, cashless, bonus,
        // card and the total, read in that order.
        ByteBuffer sums = ByteBuffer.wrap(host.server.lastUni(109)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("order id of a street trip", -1, sums.getInt());
        assertEquals("cash", 70.02f, sums.getFloat(), 0.001);
        // The three payment kinds are read in order and must add up to exactly zero.
        assertEquals("cashless, bonus, card", 0f, sums.getFloat() + sums.getFloat() + sums.getFloat(), 0);
        assertEquals("sum", 70.02f, sums.getFloat(), 0.001);
        // The U65 body lists bill lines as code=name=detail=sum, separated by '|'. Boarding has an
        // empty detail field.
        assertTrue("bill lines sent", new String(host.server.lastUni(65), StandardCharsets.UTF_8).contains("BOARDING=Boarding==50.0|KM=Distance=1.0 km=20.02"));
    }
}
