package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zello.sdk.Contact;
import com.zello.sdk.ContactStatus;
import com.zello.sdk.ContactType;
import com.zello.sdk.Sdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.ui.ZelloAct;

/** Job 19: with the Zello app installed and Zello on, the driver signs in to the network TM names, picks a contact and talks. */
@RunWith(RobolectricTestRunner.class)
public class ZelloTalkTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void signsInSelectsAndTalks() throws Exception {
        // The network named "tmdriver" holds a channel with 3 members and one user; that order
        // decides what is selected first.
        Sdk.networks.put("tmdriver", List.of(new Contact("Диспетчерская", ContactType.CHANNEL, ContactStatus.AVAILABLE, 3),
                new Contact("Иван", ContactType.USER, ContactStatus.AVAILABLE, 0)));
        // Without this package the screen reports offline and hides the talk button, as ZelloTest
        // checks.
        host.installApp("net.loudtalks");
        host.startServer();
        // Zello is switched on before login so the radio starts with the session.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("use_zello", true).commit();
        host.logIn("1001", "1234");
        ZelloAct.show(host.last(MainActivity.class));
        host.run(500);
        ZelloAct zello = host.last(ZelloAct.class);

        // signed in as 1001 to the network TM gave: the first channel is selected, the talk button shown
        assertEquals(View.GONE, zello.findViewById(R.id.app_state).getVisibility());
        // The first contact in the network, the channel, is selected on its own.
        assertEquals("Диспетчерская", text(zello, R.id.contact_name));
        // A channel's status shows its member count, 3 here.
        assertEquals("В канале: 3", text(zello, R.id.contact_status));

        // pressing the talk button sends a message to the channel while held
        View talk = zello.findViewById(R.id.talk);
        // The message starts on ACTION_DOWN and lasts until ACTION_UP.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, zello.findViewById(R.id.message_info).getVisibility());
        // While talking, the channel is shown as busy.
        assertEquals("Диспетчерская Занят", text(zello, R.id.message_name) + " " + text(zello, R.id.message_status));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // After release the panel becomes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, zello.findViewById(R.id.message_info).getVisibility());
        // Each sent message is logged as "network: contact".
        assertEquals(List.of("tmdriver: Диспетчерская"), Sdk.messagesSent);

        // another contact from the list; what he says is shown
        zello.findViewById(R.id.contact_info).performClick();
        // Item 1 is Иван, the second contact in the list given above.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        host.run(300);
        assertEquals("Иван В сети", text(zello, R.id.contact_name) + " " + text(zello, R.id.contact_status));
        // An incoming talk from Иван fills the message panel with his name and status.
        Sdk.talk("tmdriver", "Иван", true);
        assertEquals("Иван В сети", text(zello, R.id.message_name) + " " + text(zello, R.id.message_status));
    }

    private static String text(ZelloAct zello, int id) {
        return ((TextView) zello.findViewById(id)).getText().toString();
    }
}
