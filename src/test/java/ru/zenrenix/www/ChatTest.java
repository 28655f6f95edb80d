/*
 * Sends a message to the dispatcher from the Messages tab and checks that it reached the server's
 * chat log. The server then answers, and the test checks that both texts appear in the chat
 * screen. The click, find and texts helpers work on an activity's whole window.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.www.chat.presentation.ChatActivity;
import ru.zenrenix.www.ui.MainActivity;

/** Job 12: chat with the dispatcher through the Messages tab, the TM stand-in stores and answers. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Clicks the first view showing text (or its clickable parent). */
    static void click(Activity a, String text) {
        // The search covers the whole window and does not check visibility, so any view whose text
        // matches can be found.
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("shown: " + text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Searches depth-first, children in index order, and returns the first match. contentEquals
     * compares only the characters, so styled text still matches.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    static List<String> texts(Activity a) {
        return AppHost.texts(a.getWindow().getDecorView(), new ArrayList<>());
    }

    @Test
    public void messageToDispatcherIsSentAndAnswerShown() throws Exception {
        host.logIn("1001", "1234");
        MainActivity main = host.last(MainActivity.class);
        click(main, main.getString(R.string.nav_panel_messages));
        host.run(1500);
        click(main, main.getString(R.string.opponent_name_disp));
        host.run(1000);
        ChatActivity chat = host.last(ChatActivity.class);
        assertNotNull("chat opened", chat);
        ((EditText) chat.findViewById(R.id.activity_chat_messages_text)).setText("Где клиент?");
        chat.findViewById(R.id.activity_chat_send_message).performClick();
        host.run(3000);
        // The log holds entries as sender>receiver:text; here driver 1001 wrote to 1.
        assertTrue(host.server.chat().toString(), host.server.chat().contains("1001>1:Где клиент?"));

        // The answer goes the other way, with the same two ids and a sender name.
        assertTrue(host.server.say(1001, 1, "Оля", "Клиент у подъезда"));
        // Waits for the answer to reach the open chat.
        host.run(1500);
        List<String> shown = texts(chat);
        assertTrue(shown.toString(), shown.contains("Где клиент?") && shown.contains("Клиент у подъезда"));
    }
}
