package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ru.zenrenix.www.activepoll.presentation.ActivePollActivity;
import ru.zenrenix.www.news.presentation.NewsActivity;
import ru.zenrenix.www.newsdetail.presentation.NewsDetailActivity;
import ru.zenrenix.www.ui.MainActivity;

/** Job 13: the driver's active poll and news from the TM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsPollTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void pollIsAnsweredThenNewsRead() throws Exception {
        host.logIn("1004", "4444");
        host.runUntil(() -> host.last(ActivePollActivity.class) != null, 5000);
        ActivePollActivity poll = host.last(ActivePollActivity.class);
        assertTrue(ChatTest.texts(poll).toString(), ChatTest.texts(poll).contains("Как работает связь с диспетчером?"));
        Button send = poll.findViewById(R.id.poll_answer_send_button);
        // The send button must show the app's own "send" string.
        assertEquals(poll.getString(R.string.btn_send), send.getText().toString());
        ChatTest.click(poll, "Хорошо");
        // This gives the chosen variant time to register before it is sent.
        host.run(300);
        send.performClick();
        // The answer only counts once the server has recorded it and the poll screen is closing.
        host.runUntil(() -> !host.server.pollAnswers().isEmpty() && poll.isFinishing(), 5000);
        // The server stores answers as login>poll:variant:comment. This one is poll 11, variant 1
        // and an empty comment.
        assertEquals(List.of("1004>11:1:"), host.server.pollAnswers());
        assertTrue(poll.isFinishing());

        // the link drops and the app logs in again, on shift: the answered poll is not asked again
        MainActivity main = host.last(MainActivity.class);
        host.server.dropLink(1004);
        // The first wait sees the link go down, and the second sees the app log in again on its
        // own.
        host.waitFor(Core::isTMDisconnected);
        host.waitFor(() -> !Core.isTMDisconnected());
        // Two seconds let the login messages, the poll list included, reach the app.
        host.run(2000);
        // The check is by identity, because a poll asked again would open a new ActivePollActivity
        // instance.
        assertTrue("the answered poll is asked again", host.last(ActivePollActivity.class) == poll);

        ChatTest.click(main, main.getString(R.string.nav_panel_messages));
        host.run(1500);
        ChatTest.click(main, main.getString(R.string.news));
        host.runUntil(() -> host.last(NewsActivity.class) != null, 3000);
        NewsActivity news = host.last(NewsActivity.class);
        // The news list arrives from the server after the screen opens, so the test waits for the
        // headline.
        host.runUntil(() -> ChatTest.find(news.getWindow().getDecorView(), "Новый тариф") != null, 3000);
        ChatTest.click(news, "Новый тариф");
        host.runUntil(() -> host.last(NewsDetailActivity.class) != null, 3000);
        NewsDetailActivity item = host.last(NewsDetailActivity.class);
        assertNotNull("news item opened", item);
        // The item's text arrives separately from its header, so the test waits until it is shown.
        host.runUntil(() -> ChatTest.texts(item).contains("С понедельника действует тариф «Комфорт»."), 5000);
        assertTrue(ChatTest.texts(item).toString(), ChatTest.texts(item).contains("С понедельника действует тариф «Комфорт»."));
    }
}
