/*
 * Preference screen for login, car and server connection settings, loaded from an XML resource in
 * onCreate. The update override copies the stored values into each preference's summary so the
 * screen shows them. The setViewControls override routes a new password through
 * Preferences.setPassword. show starts the screen and reports whether it could be launched.
 */
package ru.zenrenix.www.ui.Preferences;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;

/**
 * Основные настройки: авторизация и подключение к серверу
 */
public class PreferencesMainAct extends CommonPreferencesAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_main);
    }

    @Override
    protected void update() {
        // Each key must exist in preferences_main, otherwise findPreference returns null and
        // setSummary throws.
        findPreference("login").setSummary(Preferences.getLogin());
        findPreference("carid").setSummary(Preferences.getCarId());
        findPreference("address").setSummary(Preferences.getServerAddress1());
        findPreference("port").setSummary(Preferences.getServerPort1());
        findPreference("address_2").setSummary(Preferences.getServerAddress2());
        findPreference("port_2").setSummary(Preferences.getServerPort2());
        // The reconnect interval is a number, so it is turned into text before it is used as a
        // summary.
        findPreference("minute_for_reconnect").setSummary(String.valueOf(Preferences.getMinuteForReconnect()));
    }

    @Override
    protected void setViewControls() {
        // для авторизации сохраняем хеш пароля
        findPreference("password").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The value is passed on with the false flag as it stands. Returning true lets the
                // preference framework accept and persist the new value as well.
                Preferences.setPassword(newValue.toString(), false);
                return true;
            }
        });
    }

    /**
     * Returns false instead of throwing when the activity cannot be resolved.
     */
    public static boolean show(Context context) {
        try {
            context.startActivity(new Intent(context, PreferencesMainAct.class));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
