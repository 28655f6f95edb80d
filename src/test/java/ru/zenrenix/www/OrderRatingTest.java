/*
 * Checks that a driver who has closed order 501 can rate it from the More tab. The test sets 4
 * stars and a comment, and checks that the server recorded exactly one note for 1001 and order 501
 * and that the rating screen closed.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.ui.OrderRatingActivity;

/** Job 4: the driver rates the order he closed last from the More tab's row; TM gets stars and comment. */
@RunWith(RobolectricTestRunner.class)
public class OrderRatingTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void lastOrderIsRated() throws Exception {
        // finishOrder leaves the driver on the More tab with order 501 closed, which the rating
        // row needs.
        MainActivity main = OrderHistoryTest.finishOrder(host);
        SettingsTest.click(main, host.app.getString(R.string.set_rating));
        host.waitFor(() -> host.last(OrderRatingActivity.class) != null);
        OrderRatingActivity rating = host.last(OrderRatingActivity.class);
        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) rating.findViewById(R.id.et_comment)).setText("вежливый клиент");
        rating.findViewById(R.id.btn_set_rating).performClick();
        // The rating is sent in the background, so the test waits for the server's note list to
        // fill.
        host.waitFor(() -> !host.server.orderNotes().isEmpty());
        assertEquals(List.of("1001>501:rated:4:вежливый клиент"), host.server.orderNotes());
        // After a successful send, the rating screen closes itself.
        assertTrue(rating.isFinishing());
    }
}
