package ru.zenrenix.www;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import obdstub.Elm327;
import tmstub.TmHttpServer;
import tmstub.TmServer;

/** The host's part under Robolectric: starts the activities and services the app asks for, runs its main looper. */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Activity> activities = new ArrayList<>();
    public TmServer server;
    public TmHttpServer http;
    /** Activity intents for other apps (no component in this app), as the system got them. */
    public final List<Intent> implicitIntents = new ArrayList<>();
    /** Activities on screen (started, not stopped by the host). */
    private final List<ActivityController<?>> shown = new ArrayList<>();
    /** The app's services, made at the start: their binders answer bindService at once, as the system makes a bound service. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Entries are never removed. A service that stopped itself gets a fresh controller on its next
     * start.
     */
    private final Set<ServiceController<? extends Service>> running = new java.util.HashSet<>();
    /**
     * Ids for repeated starts of a running service. The first start of a controller always uses 1.
     */
    private int startId = 1;
    /** Activities the app started, with the one in front then: a result set when they finish goes back to it. */
    private final Map<Activity, Activity> callers = new HashMap<>();

    /**
     * Starts the TM stand-ins (TCP and HTTP) on free loopback ports, once, and points the app's address settings
     * at them.
     */
    @SuppressWarnings("unchecked")
    public AppHost startServer() throws Exception {
        if (server != null) return this;
        server = new TmServer(0, TmServer.DEFAULT_DATA);
        http = new TmHttpServer(0, TmServer.DEFAULT_DATA);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("address", "127.0.0.1").putString("port", String.valueOf(server.getPort()))
                .putString("address_2", "127.0.0.1").putString("port_2", String.valueOf(server.getPort()))
                .putString("tm_api_url", http.apiUrl()).putString("paygate_url", http.payGateUrl()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.setupContentProvider(HostMediaStore.class, android.provider.MediaStore.AUTHORITY);
        // Every manifest service gets a controller and binder now, so a bind succeeds before any
        // start.
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            ServiceController<? extends Service> service = Robolectric.buildService((Class<? extends Service>) Class.forName(info.name));
            Intent bind = new Intent(app, service.get().getClass());
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.get().onBind(bind));
            services.put(info.name, service);
        }
        // Must be set before the startup provider below runs.
        app.getApplicationInfo().processName = app.getPackageName();   // as the system names it; WorkManager runs work in it
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "ru.taxi.id2722.androidx-startup"); // starts WorkManager
        return this;
    }

    public void close() throws Exception {
        server.close();
        http.close();
    }

    /** Starts the app from its launcher and logs in through the login screen. */
    public void logIn(String login, String password) throws Exception {
        startServer();
        launch(ru.zenrenix.www.ui.MainAct.class);
        // Up to 20 s for the app to reach the login screen.
        runUntil(() -> last(ru.zenrenix.www.ui.AuthorizationAct.class) != null, 20000);
        ru.zenrenix.www.ui.AuthorizationAct auth = last(ru.zenrenix.www.ui.AuthorizationAct.class);
        ((android.widget.EditText) auth.findViewById(R.id.editId)).setText(login);
        ((android.widget.EditText) auth.findViewById(R.id.editPassword)).setText(password);
        auth.okClick();
        runUntil(() -> last(ru.zenrenix.www.ui.MainActivity.class) != null, 20000);
        // Gives the main screen time to load after login.
        run(2000);
    }

    /** Logs driver 1001 in, opens the More tab and taps the row with the given text. */
    public ru.zenrenix.www.ui.MainActivity openFromMore(int row) throws Exception {
        logIn("1001", "1234");
        ru.zenrenix.www.ui.MainActivity main = last(ru.zenrenix.www.ui.MainActivity.class);
        SettingsTest.click(main, app.getString(R.string.nav_panel_more));
        run(300);
        // row is a string resource id; the tap finds the row by that string.
        SettingsTest.click(main, app.getString(row));
        run(1000);
        return main;
    }

    /** Runs the app until the condition holds, at most timeoutMs of real time. */
    public void runUntil(java.util.function.BooleanSupplier condition, long timeoutMs) throws Exception {
        // The condition is checked before each 100 ms step. On timeout this returns without
        // failing, so callers check the condition themselves.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) run(100);
    }

    /** Runs the app until the condition holds (at most 30 s: the machine may be slow); fails if it never does. */
    public void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        runUntil(condition, 30000);
        org.junit.Assert.assertTrue("waited in vain", condition.getAsBoolean());
    }

    public <T extends Activity> T launch(Class<T> cls) {
        return start(new Intent(app, cls), cls);
    }

    private <T extends Activity> T start(Intent intent, Class<T> cls) {
        // setup() takes the activity through create, start and resume.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        activities.add(c.get());
        shown.add(c);
        return c.get();
    }

    /** The Home button: the activities on screen are paused and stopped, the app goes to the background. */
    public void home() throws Exception {
        // Stopped activities stay in activities, so last() still finds them.
        for (ActivityController<?> c : shown) c.pause().stop();
        shown.clear();
        run(500);
    }

    /** Runs the app for about ms milliseconds of real time (its network runs on threads of its own). */
    @SuppressWarnings("unchecked")
    public void run(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // do-while: at least one pass even when ms is 0.
        do {
            // Each pass moves the main looper's clock by 50 ms.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) startService(next);
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) { implicitIntents.add(next); answer(next); continue; }
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // The caller is read before start adds the new activity, which would otherwise be
                // top itself.
                Activity caller = top();
                callers.put(start(next, cls), caller);
            }
            // Iterates over a copy because entries are removed in the loop. A finished activity
            // with no result intent stays and is checked again each pass.
            for (Activity a : new ArrayList<>(callers.keySet()))
                if (a.isFinishing() && callers.get(a) != null && shadowOf(a).getResultIntent() != null)
                    shadowOf(callers.remove(a)).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * The system's part of an implicit request: the Bluetooth-enable request turns the adapter on, as the user allows
     * it; the camera app writes a photo to the Uri the app gave and returns RESULT_OK to the activity that asked.
     */
    private void answer(Intent intent) throws Exception {
        // No return here: the request then fails the camera check below and ends there.
        if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction()))
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        if (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) return;
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
            out.write(cameraImage());
        }
        // The result goes to the activity in front, taken as the one that asked.
        shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, new Intent());
    }

    /** The photo the camera takes: a JPEG of 160x120 noise (about 25 KB). */
    public static byte[] cameraImage() throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(160, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // A fixed seed gives the same bytes in every run.
        java.util.Random random = new java.util.Random(19);
        for (int x = 0; x < 160; x++) for (int y = 0; y < 120; y++) image.setRGB(x, y, random.nextInt());
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Another app installed on the phone, with its launcher activity (the Zello app, a navigator...). */
    public void installApp(String packageName) {
        android.content.pm.ResolveInfo launcher = new android.content.pm.ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        // Matches only an intent with exactly this action, category and package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    /**
     * Pairs a Bluetooth device with the phone; its serial port (the SPP socket the app opens) is the stand-in's,
     * or, with no stand-in, the device is out of reach and connecting fails.
     */
    public void pairBluetoothDevice(String name, String address, Elm327 device) throws Exception {
        BluetoothDevice paired = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(paired).setName(name);
        // Replaces the bonded set, so only one device is paired at a time.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(paired));
        BluetoothSocket socket = paired.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        if (device != null) device.serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        else { // the shadow socket fails to connect once closed, with the exception given
            shadowOf(socket).setConnectException(new java.io.IOException("read failed, socket might closed or timeout"));
            socket.close();
        }
    }

    /** A service runs once: a start of a running service only hands it the intent (onStartCommand), as the system does. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        ServiceController<? extends Service> service = services.get(cls.getName());
        // A running service that did not stop itself gets only onStartCommand, with start ids 2, 3
        // and so on.
        if (running.contains(service) && !shadowOf(service.get()).isStoppedBySelf()) {
            service.withIntent(intent).startCommand(0, ++startId);
            return;
        }
        // A service missing from the map, or one that stopped itself, gets a new controller.
        if (service == null || running.contains(service)) services.put(cls.getName(), service = Robolectric.buildService(cls));
        running.add(service);
        Service s = service.withIntent(intent).create().startCommand(0, 1).get();
        // Later binds by component name get this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), s.onBind(intent));
    }

    /** The system kills a running service and starts it again (onDestroy, then a new one: onCreate, onStartCommand). */
    public void restartService(Class<? extends Service> cls) throws Exception {
        // Removing the controller makes startService build a new one.
        services.remove(cls.getName()).destroy();
        startService(new Intent(app, cls));
    }

    /** The activity in front: the last started one not finishing. */
    private Activity top() {
        // Returns null when no activity was started or all are finishing.
        for (int i = activities.size() - 1; i >= 0; i--)
            if (!activities.get(i).isFinishing()) return activities.get(i);
        return null;
    }

    /** FCM delivery (Google Play services' part): hands the app's messaging service a push message with this data. */
    public void push(java.util.Map<String, String> data) {
        com.google.firebase.messaging.RemoteMessage message =
                new com.google.firebase.messaging.RemoteMessage.Builder("tmdriver@fcm.googleapis.com").setData(data).build();
        // A fresh service instance per message, not one from the services map.
        Robolectric.buildService(ru.zenrenix.www.fcm.service.FcmService.class).create().get().onMessageReceived(message);
    }

    public <T extends Activity> T last(Class<T> cls) {
        // The latest instance, finishing or not; null if none.
        for (int i = activities.size() - 1; i >= 0; i--)
            if (cls.isInstance(activities.get(i))) return cls.cast(activities.get(i));
        return null;
    }

    /** The text of the last toast (the app's toasts are custom views). */
    public static String lastToast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        // Returns null if no toast was shown.
        return t == null ? null : String.join(" ", texts(t.getView(), new ArrayList<>()));
    }

    /** The texts a screen shows, in layout order. */
    public static List<String> texts(View v, List<String> out) {
        // An invisible view hides its whole subtree. Empty texts are skipped.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }
}
