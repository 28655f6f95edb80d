package ru.zenrenix.www;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.www.misc.Enums.OrderState;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.ui.OrderHistListAct;
import ru.zenrenix.www.view.SimpleButton;

/** Job 4: the order history of the day, from the More tab, shows the order the driver closed. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Takes order 501, runs it to the bill, closes it paid in cash; then opens the More tab. */
    static MainActivity finishOrder(AppHost host) throws Exception {
        // The steps below run one after another. Each click needs the order state the step before
        // it reached.
        MainActivity main = OrderRefusalTest.takeOrder(host);
        main.findViewById(R.id.fragment_order_action).performClick(); // at place
        host.run(1500);
        main.findViewById(R.id.fragment_order_action).performClick(); // client inside
        host.waitFor(() -> Core.getTaximeterData().getOrderState() == OrderState.Inside);
        host.run(1000);
        View root = main.getWindow().getDecorView();
        root.findViewById(R.id.btnStartOrStopping).performClick();       // the taximeter: start
        host.run(1000);
        ((SimpleButton) root.findViewById(R.id.btnCalc)).doLongClick();  // press and hold "Calc": the bill
        host.run(1000);
        root.findViewById(R.id.goodTermBtn).performClick();               // "Finish": paid in cash
        // This moves the main looper's clock 4 s ahead, so delayed tasks posted after "Finish" run
        // before the state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The order is closed only when the state is None again. The rating and history screens
        // rely on that.
        host.waitFor(() -> Core.getTaximeterData().getOrderState().isNone());
        SettingsTest.click(main, host.app.getString(R.string.nav_panel_more));
        host.run(500);
        return main;
    }

    @Test
    public void historyOfTheDayShowsTheClosedOrder() throws Exception {
        MainActivity main = finishOrder(host);
        SettingsTest.click(main, host.app.getString(R.string.menu_orders_hist));
        host.waitFor(() -> host.last(OrderHistListAct.class) != null);
        host.run(500);
        List<String> texts = AppHost.texts(host.last(OrderHistListAct.class).getWindow().getDecorView(), new ArrayList<>());
        // texts.toString() as the message shows every text on screen when one of the three is
        // missing.
        assertTrue(texts.toString(), texts.containsAll(List.of("Количество 1", "№501: ул. Ленина, 1", "50.00")));
    }
}
