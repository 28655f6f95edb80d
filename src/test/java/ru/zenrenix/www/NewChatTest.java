/*
 * Opens a second raw socket as driver 1003, the other party in the chat. It then drives the app
 * from the Messages tab through a new chat with that driver, picks a template as the message text,
 * and sends it. The second socket's input is drained until the template text appears in what that
 * driver receives.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import ru.zenrenix.www.addcategorymessage.presentation.AddCategoryMessageActivity;
import ru.zenrenix.www.chat.presentation.ChatActivity;
import ru.zenrenix.www.templatemessages.presentation.TemplateMessagesActivity;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.utils.Utils;

/** Job 12: a new chat with one driver from the Messages tab, a message from the stand-in's templates. */
@RunWith(RobolectricTestRunner.class)
public class NewChatTest {
    /**
     * One host per test, closed in tearDown.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** A new chat with one driver by name; the message is taken from the templates and reaches that driver's session. */
    @Test
    public void newChatWithDriverGetsTemplateMessage() throws Exception {
        host.logIn("1001", "1234");
        // The try keeps the other driver's socket open for the whole test, so it can receive the
        // message.
        try (Socket other = new Socket(InetAddress.getLoopbackAddress(), host.server.getPort())) {
            // Nine bytes, 1 + 4 + 4: a leading 4, then the driver number and the password hash as
            // little-endian ints. 1003 goes out as EB 03 00 00.
            other.getOutputStream().write(ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN).put((byte) 4).putInt(1003)
                    .putInt(Utils.hashString("5555")).array());
            MainActivity main = host.last(MainActivity.class);
            ChatTest.click(main, main.getString(R.string.nav_panel_messages));
            // 1.5 s lets the Messages tab load.
            host.run(1500);
            main.findViewById(R.id.fragment_category_messages_add_category).performClick();
            host.runUntil(() -> host.last(AddCategoryMessageActivity.class) != null, 3000);
            AddCategoryMessageActivity add = host.last(AddCategoryMessageActivity.class);
            ((EditText) add.findViewById(R.id.activity_add_category_message_driver_name)).setText("Сидоров Семён");
            add.findViewById(R.id.activity_add_category_message_add_dialog).performClick();
            host.runUntil(() -> host.last(ChatActivity.class) != null, 3000);
            ChatActivity chat = host.last(ChatActivity.class);
            chat.findViewById(R.id.activity_chat_message_template).performClick();
            // Waits both for the templates screen and for the wanted row on it, within 5 s.
            host.runUntil(() -> host.last(TemplateMessagesActivity.class) != null
                    && ChatTest.find(host.last(TemplateMessagesActivity.class).getWindow().getDecorView(), "Стою у подъезда") != null, 5000);
            ChatTest.click(host.last(TemplateMessagesActivity.class), "Стою у подъезда");
            // Picking a template puts its text into the chat's input field.
            host.run(500);
            EditText text = chat.findViewById(R.id.activity_chat_messages_text);
            assertEquals("Стою у подъезда", text.getText().toString());
            chat.findViewById(R.id.activity_chat_send_message).performClick();

            ByteArrayOutputStream got = new ByteArrayOutputStream();
            InputStream in = other.getInputStream();
            // Each pass appends whatever is already available without blocking, since the message
            // may arrive over several reads. The IOException is wrapped because the lambda cannot
            // throw it.
            host.runUntil(() -> {
                try {
                    got.write(in.readNBytes(in.available()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                // Decoded as UTF-8, so the Cyrillic text can match.
                return got.toString(StandardCharsets.UTF_8).contains("Стою у подъезда");
            }, 5000);
            // The server's chat record only feeds the failure message.
            assertTrue(host.server.chat().toString(), got.toString(StandardCharsets.UTF_8).contains("Стою у подъезда"));
        }
    }
}
