package ru.zenrenix.www;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Launcher (not a test): starts the TM stand-ins (TCP and HTTP), then the app under Robolectric from its launcher activity, logs in
 * through the login screen and prints what each screen shows.
 * mvn -B test -Dtest=StartApp [-Dlogin=1001 -Dpassword=1234]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        // Login and password come from -Dlogin and -Dpassword and default to 1001 and 1234.
        host.logIn(System.getProperty("login", "1001"), System.getProperty("password", "1234"));
        // Three seconds of looper time let the screens after login settle before they are printed.
        host.run(3000);
        // Every activity started is listed, finished ones included and marked as closed.
        for (Activity a : host.activities)
            System.out.println("== " + a.getClass().getSimpleName() + (a.isFinishing() ? " (closed)" : "") + ": "
                    + AppHost.texts(a.getWindow().getDecorView(), new ArrayList<>()));
        System.out.println("== toast: " + AppHost.lastToast());
        host.close();
    }
}
