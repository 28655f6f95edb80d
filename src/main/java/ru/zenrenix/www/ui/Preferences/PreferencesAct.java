/*
 * Root settings screen. It lists the settings sections, opens each section's activity on click,
 * and shows the app version with a link to the store. A caller can ask through an intent extra for
 * the main settings section to open right away. That request is carried out once, on the first
 * resume.
 */
package ru.zenrenix.www.ui.Preferences;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class PreferencesAct extends CommonPreferencesAct {

    /**
     * Read from the intent in onCreate and cleared after first use, so returning to this screen
     * later does not open the section again.
     */
    private boolean needShowPreferenceMainAct = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Preferences.getTheme());

        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);
        addPreferencesFromResource(R.xml.preferences_update);

        // A missing extra yields false, so a plain launch never redirects.
        needShowPreferenceMainAct = getIntent().hasExtra("needShowPreferenceMainAct")
                && getIntent().getBooleanExtra("needShowPreferenceMainAct", false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Opening from onResume means this root screen has already started and sits beneath the
        // section. Resetting the flag makes the redirect one-shot.
        if (needShowPreferenceMainAct) {
            PreferencesMainAct.show(this);
            needShowPreferenceMainAct = false;
        }
    }

    @Override
    protected void update() {
    }

    /**
     * настройка пунктов меню настройек
     */
    @Override
    protected void setViewControls() {
        findPreference("preferences_main").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The click counts as handled only if the section's activity actually started.
                return PreferencesMainAct.show(PreferencesAct.this);
            }
        });
        findPreference("preferences_interface").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return PreferencesInterfaceAct.show(PreferencesAct.this);
            }
        });
        findPreference("preferences_functional").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return PreferencesFunctionalAct.show(PreferencesAct.this);
            }
        });
        findPreference("preferences_notification").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        return PreferencesNotificationAct.show(PreferencesAct.this);
                    }
                });

        // Summary is the version label joined directly to the version string resource.
        findPreference("appUpdater").setSummary(
                getString(R.string.current_version) + getString(R.string.app_version));
        findPreference("appUpdater")
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Any failure to open the store is only logged, and true is still returned
                        // so the click counts as handled.
                        try {
                            Utils.openMarket(PreferencesAct.this);
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                        return true;
                    }
                });
    }

    public static boolean show(Context context) {
        return show(context, false);
    }

    /**
     * The extra is always written; the one-argument overload passes false.
     */
    public static boolean show(Context context, boolean showPreferenceMainAct) {
        try {
            context.startActivity(new Intent(context, PreferencesAct.class)
                    .putExtra("needShowPreferenceMainAct", showPreferenceMainAct)
            );
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

}
