/*
 * Shows the interface preferences from their XML resource and fills the language list from
 * LocaleManager. The chosen entries of lang, theme and font are shown as their summaries, and a
 * new locale is applied when the language changes.
 */
package ru.zenrenix.www.ui.Preferences;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;

import ru.zenrenix.www.LocaleManager;
import ru.zenrenix.www.R;

/**
 * Настройки интерфейса: язык, тема, шрифт, стоянки
 */
public class PreferencesInterfaceAct extends CommonPreferencesAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_interface);

        ListPreference lang = (ListPreference) findPreference("lang");
        // Labels and values must line up by index, since ListPreference maps a stored value to the
        // label at the same position.
        lang.setEntries(LocaleManager.getLangs(this).toArray(new CharSequence[0]));
        lang.setEntryValues(LocaleManager.getLangValues().toArray(new CharSequence[0]));
    }

    @Override
    protected void update() {
        for (String key : new String[]{"lang", "theme", "font"}) {
            ListPreference preference = (ListPreference) findPreference(key);
            // getEntry gives the label of the stored value, or null when no value matches, which
            // leaves the summary empty.
            preference.setSummary(preference.getEntry());
        }
    }

    @Override
    protected void setViewControls() {
        findPreference("lang").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                LocaleManager.setNewLocale(PreferencesInterfaceAct.this, newValue.toString());
                // Returning true lets the preference store the new value.
                return true;
            }
        });
    }

    public static boolean show(Context context) {
        try {
            // Returns false instead of throwing when the activity cannot be started.
            context.startActivity(new Intent(context, PreferencesInterfaceAct.class));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
