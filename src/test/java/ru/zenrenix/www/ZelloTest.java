/*
 * With no Zello app installed, logs in and opens the radio screen. The screen must show its state
 * line with the offline text and hide the talk button completely.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.ui.ZelloAct;

/** Job 19: the radio screen without the Zello app installed says it is not available and offers no talk button. */
@RunWith(RobolectricTestRunner.class)
public class ZelloTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void withoutZelloAppScreenSaysOffline() throws Exception {
        host.logIn("1001", "1234");
        ZelloAct.show(host.last(MainActivity.class));
        host.run(500);
        ZelloAct zello = host.last(ZelloAct.class);
        // Checked before use so a missing screen fails here rather than with a null pointer below.
        assertNotNull(zello);
        TextView state = zello.findViewById(R.id.app_state);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(host.app.getString(R.string.status_offline), state.getText().toString());
        // GONE, not INVISIBLE: the button must take no space.
        assertEquals(View.GONE, zello.findViewById(R.id.talk).getVisibility());
    }
}
