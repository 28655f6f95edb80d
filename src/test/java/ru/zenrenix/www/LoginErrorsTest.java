/*
 * Logs in as driver 1002, whom the server refuses as blocked. The message screen must show the
 * login-failed text followed directly by the blocked reason, and no server connection may remain.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.ui.MessageAct;

/** Job 2: TM refuses a blocked driver (U26 code 3); the screen says why. */
@RunWith(RobolectricTestRunner.class)
public class LoginErrorsTest {
    /**
     * One host per test, closed in tearDown.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void blockedDriverIsToldSo() throws Exception {
        host.logIn("1002", "4321");
        MessageAct message = host.last(MessageAct.class);
        assertNotNull("pop-up message", message);
        // The two strings are joined with no separator between them.
        assertEquals(host.app.getString(R.string.authorization_failed) + host.app.getString(R.string.you_blocked),
                ((TextView) message.findViewById(R.id.tv_message)).getText().toString());
        // A refused login must leave the client disconnected.
        assertFalse(Network.getInstance().isConnectionServer());
    }
}
