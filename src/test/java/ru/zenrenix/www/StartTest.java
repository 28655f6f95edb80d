/*
 * Follows a first start: with storage permissions denied, the launcher shows its start button. A
 * tap on it asks for write permission, which the test grants and reports back to the activity by
 * hand. The login screen then appears, the driver's id and password are entered, and a successful
 * login must leave the main screen and a foreground service notification. The denial has to come
 * before the launch, or the launcher would not stop at the start button.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowService;

import ru.zenrenix.www.service.TMService;
import ru.zenrenix.www.ui.AuthorizationAct;
import ru.zenrenix.www.ui.MainAct;
import ru.zenrenix.www.ui.MainActivity;

/** Job 1: the launcher asks for storage, then the login starts TMService in the foreground with its notification. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void permissionThenServiceInForeground() throws Exception {
        host.startServer();
        // Denied before the launch so the launcher stops at its start button instead of moving on.
        shadowOf(host.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainAct main = host.launch(MainAct.class);
        host.run(300);
        View start = main.findViewById(R.id.start_btn);
        assertEquals("start button while storage is not granted", View.VISIBLE, start.getVisibility());

        start.performClick();
        // Takes the recorded intent for the system dialog off the queue, so it is not mistaken for
        // an app screen.
        shadowOf(host.app).getNextStartedActivity();           // the system's permission dialog
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // Only write permission is asked for, though both were denied.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        // Permissions are granted before the result is delivered, and the result carries the
        // activity's own request code so its code check matches.
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});
        host.run(1500);

        AuthorizationAct auth = host.last(AuthorizationAct.class);
        assertNotNull("login screen after the permission", auth);
        ((EditText) auth.findViewById(R.id.editId)).setText("1001");
        ((EditText) auth.findViewById(R.id.editPassword)).setText("1234");
        auth.okClick();
        // Allows time for the login round trip to the server and for the service to start.
        host.run(4000);

        assertNotNull(host.last(MainActivity.class));
        TMService service = Core.getTMService();
        ShadowService shadow = shadowOf(service);
        Notification n = shadow.getLastForegroundNotification();
        assertNotNull("service runs in the foreground", n);
        // The service must post the notification under id 4.
        assertEquals(4, shadow.getLastForegroundNotificationId());
        assertEquals("connected icon", R.drawable.icon1, n.getSmallIcon().getResId());
        assertEquals(host.app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification must lead back to the launcher activity.
        assertEquals(MainAct.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
