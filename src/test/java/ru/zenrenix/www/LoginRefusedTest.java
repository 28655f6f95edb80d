/*
 * Logs in driver 1001 with a wrong password. It expects the incorrect-login toast and no open
 * server connection.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.zenrenix.www.Network.Network;

/** The TM stand-in answers a wrong password with U26 code 1. */
@RunWith(RobolectricTestRunner.class)
public class LoginRefusedTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void wrongPasswordIsRefusedOnScreen() throws Exception {
        host.logIn("1001", "0000");
        // Waits up to 10 s for any toast before comparing its text.
        host.runUntil(() -> AppHost.lastToast() != null, 10000);
        assertEquals(host.app.getString(R.string.login_or_pass_incorrect), AppHost.lastToast());
        // The refusal must leave the client disconnected.
        assertFalse(Network.getInstance().isConnectionServer());
    }
}
