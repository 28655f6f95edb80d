/*
 * Drives the app through its Balance screens as driver 1001: the More tab's sum, the list of
 * accounts, a virtual account opened with a phone number, and one account's operations on a chosen
 * day. The app's network replies and screen updates arrive on later looper turns, so each step
 * waits through host.run or host.runUntil before reading views. The static rows helper lays out a
 * RecyclerView and is reused by other test classes.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.www.ui.AccountOperationsAct;
import ru.zenrenix.www.ui.DriverBalanceAct;
import ru.zenrenix.www.ui.MainActivity;

/** Job 9: balance of each account from the More tab, an account's operations of a chosen day, the virtual account. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {
    /**
     * Each test method gets its own instance and so its own host, which tearDown closes.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** The texts of a list's rows, laid out as on a screen. */
    static List<String> rows(AppHost host, RecyclerView list) throws Exception {
        // Measure specs of 0 mean UNSPECIFIED. Laying the list out in a 1000 by 1000 box makes the
        // RecyclerView create and bind row views; without it the list has no children to read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        host.run(100);                                                     // rows take their click listeners
        // Texts come row by row in child order, each row adding its own texts. Two accounts
        // therefore give four entries: name, sum, name, sum.
        return AppHost.texts(list, new ArrayList<>());
    }

    @Test
    public void accountsSumsAndOperationsOfChosenDay() throws Exception {
        host.logIn("1001", "1234");
        MainActivity main = host.last(MainActivity.class);
        SettingsTest.click(main, host.app.getString(R.string.nav_panel_more));
        host.run(300);
        // Starts with a space because sums are shown as the number, a space, then the server's
        // currency name.
        String currency = " " + ServerSettings.getCurrencyName();
        List<String> menu = AppHost.texts(main.getWindow().getDecorView(), new ArrayList<>());
        // The More menu already shows the main account's sum, the same 1500.00 the Balance list
        // repeats below.
        assertTrue(menu.toString(), menu.contains("1500.00" + currency));

        SettingsTest.click(main, host.app.getString(R.string.s_message_balance));
        host.run(500);
        DriverBalanceAct balance = host.last(DriverBalanceAct.class);
        assertNotNull(balance);
        RecyclerView accounts = balance.findViewById(R.id.recyclerViewAccounts);
        assertEquals(List.of(host.app.getString(R.string.s_main_account), "1500.00" + currency, "Депозит", "250.00" + currency),
                rows(host, accounts));

        // PayGate: the driver may take card payments, so the screen offers a virtual account; it is created at PayGate
        balance.findViewById(R.id.btnNewVirtualAccount).performClick();
        // The tap shows a dialog asking for a phone number. Its only EditText takes the number,
        // and the positive button sends it.
        AlertDialog phone = ShadowAlertDialog.getLatestAlertDialog();
        ParkingTest.find(phone.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0).setText("+79990001122");
        phone.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to 10000 for the virtual account block to appear. The single entry in
        // host.http.accounts then shows the account was made on the payment side.
        host.runUntil(() -> balance.findViewById(R.id.includeVirtualAccount).getVisibility() == View.VISIBLE, 10000);
        assertEquals(host.app.getString(R.string.virtual_account_connect_success), AppHost.lastToast());
        assertEquals(1, host.http.accounts.size());

        // "Депозит": today has no operations; the day picked in the screen's calendar, 01.01.24, has the top-up
        accounts.getChildAt(1).performClick();
        host.run(1000);
        AccountOperationsAct operations = host.last(AccountOperationsAct.class);
        RecyclerView list = operations.findViewById(R.id.recyclerViewOperations);
        assertEquals(List.of(), rows(host, list));
        operations.findViewById(R.id.textDate).performClick();
        AlertDialog calendar = ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months count from 0, so (2024, 0, 1) is 1 January 2024.
        ParkingTest.find(calendar.getWindow().getDecorView(), DatePicker.class, new ArrayList<>()).get(0).updateDate(2024, 0, 1);
        calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reload for the chosen date is asynchronous. Waiting on the adapter's count avoids
        // reading the list while it is still empty.
        host.runUntil(() -> list.getAdapter().getItemCount() > 0, 10000);
        assertEquals(List.of("наличные", "Пополнение", "250.00" + currency, "+250.00"), rows(host, list));
    }
}
