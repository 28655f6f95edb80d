/*
 * Checks photo inspection for driver 1001. takeAndSend logs in, finds the More tab row whose text
 * starts with menu_photo_inspection, and checks its next-due text. It then opens NewPhotoListAct,
 * taps an angle and presses Send in PhotoDialogAct once that button is shown. The test waits for
 * the angle's status to change to awaiting confirmation. It then checks that the bytes the server
 * stored under "1001:1" equal AppHost.cameraImage().
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.ui.NewPhotoListAct;
import ru.zenrenix.www.ui.PhotoDialogAct;

/** Job 14: photo inspection: TM's plan in "Ещё", a photo of a camera angle taken, uploaded in parts, its status. */
@RunWith(RobolectricTestRunner.class)
public class PhotoInspectionTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** The rows of the photo inspection list: angle, status, ... */
    static List<String> rows(AppHost host) {
        NewPhotoListAct list = host.last(NewPhotoListAct.class);
        return list == null ? null : AppHost.texts(list.findViewById(R.id.recyclerViewPhotoItems), new ArrayList<>());
    }

    static String waiting(AppHost host, int what) {
        // Joins s_waiting and the given string with one space, for example s_waiting + " " +
        // s_wait_exec for an angle not yet photographed.
        return host.app.getString(R.string.s_waiting) + " " + host.app.getString(what);
    }

    /** Driver 1001 opens the photo inspection from "Ещё", takes a photo of the angle (the camera answers) and sends it. */
    static void takeAndSend(AppHost host, String angle) throws Exception {
        host.logIn("1001", "1234");
        MainActivity main = host.last(MainActivity.class);
        SettingsTest.click(main, host.app.getString(R.string.nav_panel_more));
        host.run(300);
        TextView row = null;
        for (TextView v : ParkingTest.find(main.getWindow().getDecorView(), TextView.class, new ArrayList<>()))
            if (v.getText().toString().startsWith(host.app.getString(R.string.menu_photo_inspection))) row = v;
        assertTrue("no photo inspection row", row != null && row.isShown());
        // "2[34]" accepts 23 or 24 hours, because the minutes part may already have ticked down.
        assertTrue(row.getText().toString(), row.getText().toString().matches("Фотоосмотр\n\\(Следующий через 2[34] ч \\d+ мин\\)"));
        SettingsTest.click(main, row.getText().toString());
        host.waitFor(() -> rows(host) != null && rows(host).size() == 4);
        String toDo = waiting(host, R.string.s_wait_exec);
        assertEquals(List.of("Спереди", toDo, "Сзади", toDo), rows(host));

        host.run(300);
        SettingsTest.click(host.last(NewPhotoListAct.class), angle);
        // The Send button is shown only after the camera has returned a picture.
        host.waitFor(() -> host.last(PhotoDialogAct.class) != null && host.last(PhotoDialogAct.class).findViewById(R.id.btn_send).isShown());
        SettingsTest.click(host.last(PhotoDialogAct.class), host.app.getString(R.string.btn_send));
    }

    @Test
    public void planPhotoUploadStatus() throws Exception {
        takeAndSend(host, "Спереди");
        String sent = waiting(host, R.string.photo_wait_confirm);
        host.waitFor(() -> rows(host).contains(sent));
        assertEquals(List.of("Спереди", sent, "Сзади", waiting(host, R.string.s_wait_exec)), rows(host));
        // The uploaded parts must reassemble to exactly the camera's bytes.
        assertArrayEquals(AppHost.cameraImage(), host.server.photos().get("1001:1"));
    }
}
