/*
 * Inflates every XML file under src/main/res/layout in the context of a logged-in MainActivity. It
 * collects each failure's deepest cause, then fails once with the whole list.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import ru.zenrenix.www.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app inflates with the views it names. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @Test
    public void everyLayoutInflates() throws Exception {
        AppHost host = new AppHost();
        host.logIn("1001", "1234");
        MainActivity activity = host.last(MainActivity.class);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        // The path is relative to the working directory, so the test must run from the module
        // root, or listFiles returns null. Each file name without .xml is looked up as a field of
        // R.layout by reflection.
        for (File f : new File("src/main/res/layout").listFiles()) {
            String name = f.getName().replace(".xml", "");
            try {
                // A detached FrameLayout parent lets the layout params resolve, and false keeps
                // the view from being added to it.
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
            } catch (Exception e) {
                Throwable c = e;
                while (c.getCause() != null) c = c.getCause();
                failed.add(name + ": " + c);
            }
        }
        // Closed by hand before the assert, since this class has no @After.
        host.close();
        assertEquals(String.join("\n", failed), 0, failed.size());
    }
}
