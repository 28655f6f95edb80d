/*
 * Logs in driver 1001 with the right password. It checks that the login screen was shown, that
 * MainActivity opened, and that the client holds a server connection.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.ui.AuthorizationAct;
import ru.zenrenix.www.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * One host per test, closed in tearDown.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void goodPasswordOpensMainActivity() throws Exception {
        host.logIn("1001", "1234");
        // The login screen must have appeared on the way to the main screen.
        assertNotNull("login screen shown", host.last(AuthorizationAct.class));
        assertNotNull("MainActivity", host.last(MainActivity.class));
        // A good login leaves the client connected.
        assertTrue(Network.getInstance().isConnectionServer());
    }
}
