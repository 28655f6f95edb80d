/*
 * Walks a driver without a car through starting a shift twice. The first time, the driver picks
 * the first free car and the test checks that the More tab's profile names it. The second time,
 * starting a shift asks for the car again before offering the shift list, and the first shift puts
 * the driver on shift. Every pick goes through choose, which taps a list row and then confirms the
 * dialog that follows. Each screen change is awaited with runUntil on a view id or a state, with
 * 10 s limits.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.www.Storage.Cars.AvailableCarStorage;
import ru.zenrenix.www.Storage.Shift.ShiftManager;
import ru.zenrenix.www.ui.MainActivity;

/** Job 11: a driver without a car of his own takes one of the free cars when going on shift. */
@RunWith(RobolectricTestRunner.class)
public class FreeCarsTest {
    /**
     * One host per test, closed in tearDown.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Taps the n-th row of a list, then OK in the question that follows. */
    private void choose(RecyclerView list, int n) throws Exception {
        // Tapping a row opens a confirming dialog. The 300 ms run lets it show so that
        // getLatestAlertDialog finds it.
        list.getChildAt(n).performClick();
        host.run(300);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 1000 ms after OK leaves time for the next screen to load.
        host.run(1000);
    }

    @Test
    public void takeFreeCarForShift() throws Exception {
        host.logIn("1003", "5555");
        MainActivity main = host.last(MainActivity.class);
        SettingsTest.click(main, host.app.getString(R.string.menu_start_shift));
        // Waits up to 10 s for the car list to be inflated.
        host.runUntil(() -> main.findViewById(R.id.recyclerViewCar) != null, 10000);
        // the car reserved for driver 1001 is not offered
        String free = host.app.getString(R.string.s_reserve_free);
        // Each car takes three text rows: plate, model with colour, and the free label. Six
        // strings mean two cars, and row 0 is the first car.
        assertEquals(List.of("Е002КХ77", "Logan Renault серый", free, "Е003КХ77", "Vesta Lada синий", free),
                BalanceTest.rows(host, main.findViewById(R.id.recyclerViewCar)));
        choose(main.findViewById(R.id.recyclerViewCar), 0);
        // Choosing row 0 makes car 22 the current car.
        assertEquals(22, AvailableCarStorage.INSTANCE.getCurrentCar().getId());

        // back from the shift list, the More tab's profile names the car; starting the shift again asks for it again
        host.runUntil(() -> main.findViewById(R.id.recyclerViewShifts) != null, 10000);
        // The back arrow leaves the shift list for the main screen.
        main.findViewById(ru.taxi.id2722.R.id.imageViewBack).performClick();
        host.run(300);
        SettingsTest.click(main, host.app.getString(R.string.nav_panel_more));
        host.run(1000);
        List<String> profile = AppHost.texts(main.findViewById(R.id.ll_profile), new ArrayList<>());
        // The profile writes the colour in brackets after the model.
        assertTrue(profile.toString(), profile.contains("Logan Renault (серый)"));
        SettingsTest.click(main, host.app.getString(R.string.s_home_name));
        host.run(1000);
        // The car is asked for again; car 22 is not reused silently.
        SettingsTest.click(main, host.app.getString(R.string.menu_start_shift));
        host.runUntil(() -> main.findViewById(R.id.recyclerViewCar) != null, 10000);
        BalanceTest.rows(host, main.findViewById(R.id.recyclerViewCar));
        choose(main.findViewById(R.id.recyclerViewCar), 0);

        host.runUntil(() -> main.findViewById(R.id.recyclerViewShifts) != null, 10000);
        RecyclerView shifts = main.findViewById(R.id.recyclerViewShifts);
        // Waits for all three shifts to be in the adapter, not just for the view, before row 0 is
        // tapped.
        host.runUntil(() -> shifts.getAdapter() != null && shifts.getAdapter().getItemCount() == 3, 10000);
        // The rows are read twice: once for the failure message and once for the check.
        assertTrue(BalanceTest.rows(host, shifts).toString(), BalanceTest.rows(host, shifts).contains("Дневная"));
        choose(shifts, 0);
        // getOnShift serves as the wait condition, then is asserted again after the wait.
        host.runUntil(ShiftManager::getOnShift, 10000);
        assertTrue("on shift in car 22", ShiftManager.getOnShift());
    }
}
