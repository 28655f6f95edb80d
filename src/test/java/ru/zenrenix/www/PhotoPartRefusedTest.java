package ru.zenrenix.www;

import static org.junit.Assert.assertArrayEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 14, a part refused: TM drops the link on the second part of "Сзади" instead of acknowledging it. The row shows
 * the connection error; after the reconnect TM tells the parts it has (U215) and the app sends the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPartRefusedTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void refusedPartIsSentAgainAfterReconnect() throws Exception {
        PhotoInspectionTest.takeAndSend(host, "Сзади");
        String error = host.app.getString(R.string.connection_error) + "\n" + host.app.getString(R.string.photo_disconnect_hint);
        // The error row must be seen first. Only after the reconnect does the row return to
        // waiting for confirmation.
        host.waitFor(() -> PhotoInspectionTest.rows(host).contains(error));
        host.waitFor(() -> PhotoInspectionTest.rows(host).contains(PhotoInspectionTest.waiting(host, R.string.photo_wait_confirm)));
        // The whole image arrives even though one part was refused at first.
        assertArrayEquals(AppHost.cameraImage(), host.server.photos().get("1001:2"));
    }
}
