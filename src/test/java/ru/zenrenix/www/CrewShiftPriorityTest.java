/*
 * Walks driver 1001 through crew state, shifts, priority and release time in one test, so each
 * section starts from what the previous one left. The balance links the shift steps: buying the
 * day shift takes it from 1500 to 1200, and returning the shift restores 1500. The row helper
 * finds list rows by their text and, on failure, reports every text in the list.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.Storage.Shift.ShiftManager;
import ru.zenrenix.www.misc.CrewState;
import ru.zenrenix.www.ui.DriverReleaseTimeAct;
import ru.zenrenix.www.ui.PriorityAct;
import ru.zenrenix.www.ui.SetCrewStateAct;
import ru.zenrenix.www.ui.ShiftHistAct;
import ru.zenrenix.www.ui.ShiftPlanAct;

/** Job 8: crew state, driver release time, shifts (plan, buy, history, return), priority. */
@RunWith(RobolectricTestRunner.class)
public class CrewShiftPriorityTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * Only rows the ListView has created count; a row matches when any text in it equals the given
     * one.
     */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (AppHost.texts(list.getChildAt(i), new java.util.ArrayList<>()).contains(text)) return list.getChildAt(i);
        throw new AssertionError(text + " not in " + AppHost.texts(list, new java.util.ArrayList<>()));
    }

    @Test
    public void crewStateShiftsPriorityAndRelease() throws Exception {
        host.logIn("1001", "1234");
        // Waits for a crew state of 0 or more before the state screen is used.
        host.waitFor(() -> CrewStates.getCurrentCrewSystemState() >= 0);
        String state = host.app.getString(R.string.s_state);

        // crew state: the list offers the states the driver may set, other than the current one
        SetCrewStateAct states = host.launch(SetCrewStateAct.class);
        // A StateView created and subscribed here shows the current state, so the change below can
        // be read from it.
        ru.zenrenix.www.view.StateView stateView = new ru.zenrenix.www.view.StateView(states);
        stateView.subscribe();
        assertEquals(state + " Свободен", stateView.getText().toString());
        ListView list = states.findViewById(R.id.linearLayout);
        assertEquals(java.util.Arrays.asList("Перерыв", "Недоступен"), AppHost.texts(list, new java.util.ArrayList<>()));
        // Position and id are passed as 0; the row view is the one found by its text.
        list.performItemClick(row(list, "Перерыв"), 0, 0);
        host.run(1000);
        assertEquals(CrewState.SYSTEM_STATE_ON_BREAK, CrewStates.getCurrentCrewSystemState());
        assertEquals(state + " Перерыв", stateView.getText().toString());

        // shifts: tomorrow's plan, buy, history, return; a shift dearer than the balance is refused
        ShiftManager.requestShiftBuy();
        host.run(2000);
        ShiftPlanAct plan = host.last(ShiftPlanAct.class);
        assertNotNull(plan);
        // Moves the plan to the next day.
        plan.findViewById(R.id.nextBtn).performClick();
        host.run(1000);
        row(plan.findViewById(R.id.linearLayout), "Вечерняя").findViewById(R.id.button).performClick();
        host.run(1000);
        java.util.List<String> message = AppHost.texts(host.last(ru.zenrenix.www.ui.MessageAct.class).getWindow().getDecorView(), new java.util.ArrayList<>());
        // The evening shift costs more than the balance, so a message screen shows the refusal
        // text.
        assertTrue(message.toString(), message.contains(host.app.getString(R.string.s_no_balance_buy_shift)));
        // The plan screen is opened again after the refusal.
        host.launch(ShiftPlanAct.class);
        plan = host.last(ShiftPlanAct.class);
        host.run(300);
        row(plan.findViewById(R.id.linearLayout), "Дневная").findViewById(R.id.button).performClick();
        host.run(1000);
        assertEquals(host.app.getString(R.string.s_shift_success_buy), AppHost.lastToast());
        // 1500 before and 1200 after, so the day shift costs 300.
        assertEquals(1200, Core.getDriverBalanceSum(), 0.01);

        ShiftManager.requestShiftHist();
        host.run(1500);
        ShiftHistAct hist = host.last(ShiftHistAct.class);
        assertNotNull(hist);
        row(hist.findViewById(R.id.linearLayout), "Дневная").findViewById(R.id.button).performClick();
        host.run(1000);
        assertEquals(host.app.getString(R.string.s_shift_success_returned), AppHost.lastToast());
        // Returning the shift gives the 300 back.
        assertEquals(1500, Core.getDriverBalanceSum(), 0.01);

        // priority: static 10; buying "+5" makes the common priority 15
        PriorityAct priority = host.launch(PriorityAct.class);
        host.run(500);
        // Before buying, the common priority is 10, all of it static.
        assertEquals("10", ((TextView) priority.findViewById(R.id.commonPriority)).getText().toString());
        Network.getInstance().sendBuyPriority(1);
        host.run(1000);
        assertEquals(host.app.getString(R.string.priority_buy_success), AppHost.lastToast());
        // 15 is the static 10 plus the dynamic 5 just bought.
        assertEquals("15", ((TextView) priority.findViewById(R.id.commonPriority)).getText().toString());
        assertEquals("5", ((TextView) priority.findViewById(R.id.dynamicValue)).getText().toString());

        // release time: 5 minutes from now, sent on leaving the screen and kept as the server confirms it
        DriverReleaseTimeAct release = host.launch(DriverReleaseTimeAct.class);
        release.findViewById(R.id.btn_plus_five_minute).performClick();
        // Leaving the screen is what sends the time, so the test finishes the activity.
        release.finish();
        host.run(1000);
        long left = Core.getDriverRelease().getSecondsLeft();
        // Five minutes is 300 seconds. The lower bound of 240 allows up to a minute to pass before
        // the read.
        assertTrue("seconds left " + left, left > 240 && left <= 300);
    }
}
