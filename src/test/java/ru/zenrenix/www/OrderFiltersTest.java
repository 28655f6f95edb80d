/*
 * Checks two things after login. First, an installed package that TM bans brings up a warning
 * dialog. Second, an order filter built in FilterAct is sent to the server and kept in storage.
 * install() registers a package with a launcher activity before login, so the app's background
 * scan of installed apps finds it. The filter path goes through several steps.
 * OrderFilterStorage.addCollection opens FilterAct, where the source-parks checkbox is ticked and
 * the park list picks "Вокзал". The result is delivered by calling onActivityResult through
 * reflection, and the collection is then named and added. Picking it from getListItems sends it to
 * the server. The test then decodes the bytes and reloads storage from a fresh instance.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import ru.zenrenix.www.Storage.OrderFilter.FiltersCollection;
import ru.zenrenix.www.Storage.OrderFilter.OrderFilterStorage;
import ru.zenrenix.www.Storage.OrderFilter.OrderFiltersEnum;
import ru.zenrenix.www.misc.TMDriverClasses.ListItem;
import ru.zenrenix.www.ui.FilterAct;
import ru.zenrenix.www.ui.ListWithCheckBoxAct;
import ru.zenrenix.www.ui.MainActivity;

/** Job 21: a driver's order filter (FilterAct) goes to TM and is kept; an app TM bans stops the work. */
@RunWith(RobolectricTestRunner.class)
public class OrderFiltersTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void filterIsSentAndKeptAndBannedAppIsShown() throws Exception {
        // The package must exist before login, because the banned-app scan runs after login.
        install("com.fakegps.mock");
        host.logIn("1001", "1234");
        host.run(1500);                                        // the check of installed apps runs in the background
        MainActivity main = host.last(MainActivity.class);

        // The latest dialog shown must be the banned-app warning, checked by its title text.
        Dialog banned = ShadowDialog.getLatestDialog();
        assertNotNull("banned app warning", banned);
        assertTrue(AppHost.texts(banned.getWindow().getDecorView(), new java.util.ArrayList<>())
                .contains(host.app.getString(R.string.err_banned_app_found_title)));

        OrderFilterStorage filters = OrderFilterStorage.getInstance();
        assertTrue("TM allows filters", filters.isVisibleCollection());
        // Opens FilterAct for a new collection.
        filters.addCollection(main);
        host.run(300);
        FilterAct screen = host.last(FilterAct.class);
        ViewGroup parks = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.list_info)).getChildAt(1); // 5 pre-orders, 7 source parks
        ((CheckBox) parks.getChildAt(0)).performClick();
        parks.getChildAt(2).performClick();                    // "change": the list of parks
        host.run(300);
        Activity list = host.last(ListWithCheckBoxAct.class);
        SettingsTest.click(list, "Вокзал");
        // Finishing the list screen does not deliver its result back here. Instead,
        // onActivityResult is called directly with request code 0, RESULT_OK and null data.
        list.finish();
        // onActivityResult is looked up on FilterAct's superclass, where it is declared, and made
        // accessible first.
        Method result = screen.getClass().getSuperclass().getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(screen, 0, Activity.RESULT_OK, null);
        ((EditText) screen.findViewById(R.id.et_name)).setText("Вокзал");
        screen.findViewById(R.id.btn_add).performClick();

        for (ListItem item : filters.getListItems(main))       // the driver picks his filter
            if ("Вокзал".equals(item.name)) item.listener.onClick(null);
        host.run(500);

        // The buffer is read little-endian: an int count of filters in use (1), then an int filter
        // type (SourceParks), then one byte (1), then an int length, then that many bytes of
        // value. Here the length is 1 and the value is "2".
        ByteBuffer sent = ByteBuffer.wrap(host.server.lastUni(125)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("one filter in use", 1, sent.getInt());
        assertEquals(OrderFiltersEnum.SourceParks.getNumber(), sent.getInt());
        assertEquals(1, sent.get());
        byte[] value = new byte[sent.getInt()];
        sent.get(value);
        assertEquals("2", new String(value));

        // A new OrderFilterStorage is used so the check reads what was stored, not the singleton's
        // memory. The last collection is the one just added.
        FiltersCollection kept = new OrderFilterStorage().getCollection(filters.getCollections().size() - 1);
        assertEquals("Вокзал", kept.getName());
        assertEquals(Arrays.asList("2"), kept.getByType(OrderFiltersEnum.SourceParks.getNumber()).values);
    }

    /** An app with a launcher activity on the phone. */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The package alone is not enough to show up as a launchable app. A ResolveInfo for a
        // MAIN/LAUNCHER intent is also added for the package.
        shadowOf(host.app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }
}
