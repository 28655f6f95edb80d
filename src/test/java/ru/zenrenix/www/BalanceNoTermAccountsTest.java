package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ru.zenrenix.www.ui.DriverBalanceAct;
import ru.zenrenix.www.ui.MainActivity;

/**
 * Job 9: the Balance screen of a driver whose server sends no terminal accounts at all (noterminals.1004).
 * A class of its own: the app keeps static state, so each test class logs in once in its own JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceNoTermAccountsTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void driverWithoutTermAccountsOpensBalance() throws Exception {
        host.logIn("1004", "4444");
        MainActivity main = host.last(MainActivity.class);
        SettingsTest.click(main, host.app.getString(R.string.nav_panel_more));
        host.run(300);
        SettingsTest.click(main, host.app.getString(R.string.s_message_balance));
        host.run(500);
        DriverBalanceAct balance = host.last(DriverBalanceAct.class);
        assertNotNull(balance);
        // With no terminal accounts, the list holds only the main account at zero.
        assertEquals(List.of(host.app.getString(R.string.s_main_account), "0.00 " + ServerSettings.getCurrencyName()),
                BalanceTest.rows(host, balance.findViewById(R.id.recyclerViewAccounts)));
    }
}
