/*
 * Checks that a push payload carrying a title, text and type, handed to the host with no screen
 * open and no login, opens the message screen on its own. The screen must show the title and the
 * text and keep its start-app control visible.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import ru.zenrenix.www.fcmmessage.presentation.FcmMessageActivity;

/** Job 13: a push message (FCM delivery is the host's part) while the app is not open shows the message screen. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void pushMessageOpensMessageScreen() throws Exception {
        host.startServer();
        host.push(Map.of("title", "Внимание", "text", "Завтра перекрыт мост", "type", "news"));
        // Runs the app until the screen exists or the 10000 limit passes; the assertNotNull after
        // it reports a timeout plainly.
        host.runUntil(() -> host.last(FcmMessageActivity.class) != null, 10000);
        FcmMessageActivity screen = host.last(FcmMessageActivity.class);
        assertNotNull("message screen opened", screen);
        List<String> shown = ChatTest.texts(screen);
        assertTrue(shown.toString(), shown.contains("Внимание") && shown.contains("Завтра перекрыт мост"));
        // No app screen was open, so the message screen must offer the control that starts the
        // app.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_fcm_message_start_app).getVisibility());
    }
}
