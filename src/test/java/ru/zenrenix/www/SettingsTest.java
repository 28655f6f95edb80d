/*
 * Walks the settings flow in one test: open settings from the More panel, check the login and
 * address summaries, change the password and see only its hash kept, switch theme and language,
 * and open the about screen. The private helpers imitate what the preference framework does on a
 * tap or a dialog pick. They call the item's listeners directly and apply a value only when its
 * change listener accepts it. click and find are static and used by other tests to tap a view by
 * its shown text.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import ru.zenrenix.www.aboutapplication.presentation.AboutApplicationActivity;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.ui.Preferences.PreferencesAct;
import ru.zenrenix.www.ui.Preferences.PreferencesInterfaceAct;
import ru.zenrenix.www.ui.Preferences.PreferencesMainAct;
import ru.zenrenix.www.utils.Utils;

/** Job 20: settings from the More panel, their sub-screens, theme and language; about the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void settingsShowAndSaveThemeLanguageAbout() throws Exception {
        // openFromMore returns the main activity; the settings screen it opened is then fetched as
        // the newest PreferencesAct.
        MainActivity main = host.openFromMore(R.string.menu_setting);

        PreferencesAct settings = host.last(PreferencesAct.class);
        assertNotNull(settings);
        open(settings, "preferences_main");
        PreferencesMainAct mainPrefs = host.last(PreferencesMainAct.class);
        assertEquals("1001", mainPrefs.findPreference("login").getSummary());
        assertEquals("127.0.0.1", mainPrefs.findPreference("address").getSummary());
        EditTextPreference password = (EditTextPreference) mainPrefs.findPreference("password");
        // The text is set only if the change listener accepts it, as the framework would; a
        // refusal keeps the old password, and the hash check fails.
        if (change(password, "4321")) password.setText("4321");
        assertEquals("password kept as its hash", Utils.hashString("4321"), Preferences.getPasswordHash());

        open(settings, "preferences_interface");
        PreferencesInterfaceAct ui = host.last(PreferencesInterfaceAct.class);
        // The list value "0" must map to the style NewDay and the summary "Дневная".
        choose(ui, "theme", "0");
        assertEquals(R.style.NewDay, Preferences.getTheme());
        assertEquals("Дневная", ui.findPreference("theme").getSummary());
        choose(ui, "lang", "en");
        // The language is checked both as stored by LocaleManager and as the JVM's default locale,
        // so both must be switched.
        assertEquals("en", LocaleManager.getLanguage(host.app));
        assertEquals("en", Locale.getDefault().getLanguage());

        // The about item is tapped in the main activity's window, where the More panel lives, not
        // in the settings screen.
        click(main, main.getString(R.string.menu_about_app));
        host.run(500);
        AboutApplicationActivity about = host.last(AboutApplicationActivity.class);
        assertNotNull(about);
        String version = ((TextView) about.findViewById(R.id.activity_about_application_version)).getText().toString();
        assertTrue(version, version.contains(host.app.getString(R.string.app_version)));
    }

    /** A tap on a settings item. */
    private void open(PreferenceActivity screen, String key) throws Exception {
        Preference item = screen.findPreference(key);
        // The item must have a click listener set, or this throws.
        item.getOnPreferenceClickListener().onPreferenceClick(item);
        // Lets the sub-screen start so host.last finds it on the next line.
        host.run(300);
    }

    /** Choosing a value in a list setting, as its dialog does. */
    private void choose(PreferenceActivity screen, String key, String value) throws Exception {
        ListPreference list = (ListPreference) screen.findPreference(key);
        if (change(list, value)) list.setValue(value);
        host.run(100);
    }

    /**
     * A missing change listener counts as accepting any value, matching the framework's rule.
     */
    private static boolean change(Preference p, Object value) {
        return p.getOnPreferenceChangeListener() == null || p.getOnPreferenceChangeListener().onPreferenceChange(p, value);
    }

    /** A tap on the view that shows the text (or on its clickable parent). */
    static void click(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (v != null && !v.isClickable()) v = (View) v.getParent();
        assertNotNull("shown: " + text, v);
        v.performClick();
    }

    private static View find(View v, String text) {
        // Hidden or gone subtrees are skipped, so a hidden view with the same text is never
        // tapped.
        if (v.getVisibility() != View.VISIBLE) return null;
        // The match is exact after trimming, and the first hit in depth-first order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
