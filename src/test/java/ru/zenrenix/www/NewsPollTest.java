package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ru.zenrenix.www.activepoll.presentation.ActivePollActivity;
import ru.zenrenix.www.fcm.service.FcmService;
import ru.zenrenix.www.news.presentation.NewsActivity;
import ru.zenrenix.www.newsdetail.presentation.NewsDetailActivity;
import ru.zenrenix.www.ui.MainActivity;

/** Job 13: the poll TM asks on login, news and news detail from the Messages tab, a push message. */
@RunWith(RobolectricTestRunner.class)
public class NewsPollTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.server.close();
    }

    @Test
    public void pollNewsAndPush() throws Exception {
        host.logIn("1004", "4444");
        host.run(2000);
        ActivePollActivity poll = host.last(ActivePollActivity.class);
        assertNotNull("poll asked on login", poll);
        assertTrue(ChatTest.texts(poll).toString(), ChatTest.texts(poll).contains("Как работает связь с диспетчером?"));
        ChatTest.click(poll, "Плохо");
        poll.findViewById(R.id.poll_answer_send_button).performClick();
        host.run(1000);
        assertEquals("[1004>11:2:]", host.server.pollAnswers().toString());

        MainActivity main = host.last(MainActivity.class);
        ChatTest.click(main, main.getString(R.string.nav_panel_messages));
        host.run(1500);
        ChatTest.click(main, main.getString(R.string.news));
        host.run(1000);
        NewsActivity news = host.last(NewsActivity.class);
        assertNotNull("news opened", news);
        ChatTest.click(news, "Новый тариф");
        host.run(1500);
        NewsDetailActivity detail = host.last(NewsDetailActivity.class);
        assertNotNull("news detail opened", detail);
        assertTrue(ChatTest.texts(detail).toString(), ChatTest.texts(detail).contains("С понедельника действует тариф «Комфорт»."));

        FcmService fcm = Robolectric.buildService(FcmService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage.Builder("tm@fcm").addData("title", "Внимание").addData("text", "Перекрыт мост").build());
        host.run(2000);
        List<Notification> shown = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        boolean found = false;
        for (Notification n : shown) found |= "Перекрыт мост".contentEquals(shadowOf(n).getContentText());
        assertTrue("push shown as a notification", found);
    }
}
