package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ru.zenrenix.www.ui.OnBoardAct;

/** Job 18: the paired adapter is out of reach, so the Bluetooth connection fails and the screen says so. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardErrorTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void adapterOutOfReachIsAnError() throws Exception {
        // A null car means nothing answers behind the paired adapter, so connecting fails.
        OnBoardAct screen = OnBoardTest.connect(host, null);
        // The first text is the status line; the test waits until it reads as an error.
        host.runUntil(() -> OnBoardTest.texts(screen).get(0).equals("ошибка"), 10000);
        assertEquals(List.of("ошибка", "OBD не подключён", "Подключить", "Настройки"), OnBoardTest.texts(screen));
    }
}
