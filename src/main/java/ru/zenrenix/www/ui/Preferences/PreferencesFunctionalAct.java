/*
 * Settings screen for app features: route app, printer type, Zello, start-up checks and GPS reset
 * delay. onCreate loads the XML, adding the Google service section only when a resource flag
 * allows it, and fills two list preferences. update runs on each resume and each change message;
 * it rewrites summaries and locks options that are fixed by other settings. The only click wiring
 * opens the OBD screen.
 */
package ru.zenrenix.www.ui.Preferences;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;

import java.util.ArrayList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.Cars.AvailableCarStorage;
import ru.zenrenix.www.printer.PrinterEnum;

public class PreferencesFunctionalAct extends CommonPreferencesAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_functional);
        // A boolean resource decides at build time whether the Google service settings appear.
        if (getResources().getBoolean(R.bool.show_use_google_service_settings)) {
            addPreferencesFromResource(R.xml.preferences_google_service);
        }

        ListPreference routeAppPreference = (ListPreference) findPreference("routeApp");

        // Labels are built in code, and their order must match R.array.routeAppValues item by
        // item, because ListPreference pairs entries with values by index.
        ArrayList<String> options = new ArrayList<>();
        options.add(getString(R.string.pref_route_app_not_use));
        options.add(getString(R.string.pref_route_app_tm_navigate));
        options.add(getString(R.string.pref_route_app_city_guide));
        options.add(getString(R.string.pref_route_app_yandex_navigate));
        options.add(getString(R.string.pref_route_app_google_maps));
        options.add(getString(R.string.pref_route_app_waze));
        options.add(getString(R.string.pref_route_app_dgis));

        routeAppPreference.setEntries(options.toArray(new CharSequence[0]));
        routeAppPreference.setEntryValues(getResources().getStringArray(R.array.routeAppValues));

        ListPreference printerNameForType = (ListPreference) findPreference("printerNameForType");
        // PrinterEnum provides both the labels and the stored values, so they stay aligned.
        printerNameForType.setEntries(PrinterEnum.getEntries(this));
        printerNameForType.setEntryValues(PrinterEnum.getEntryValues());
    }

    @Override
    protected void update() {
        ListPreference routeAppPreference = (ListPreference) findPreference("routeApp");

        routeAppPreference.setSummary(Preferences.getNavigatorApp().getSummary(this));

        ListPreference printerNameForType = (ListPreference) findPreference("printerNameForType");

        // The stored printer value is parsed back into a PrinterEnum to produce its summary text.
        printerNameForType.setSummary(PrinterEnum.parseOf(Preferences.getPrinterValue())
                .getPrinterSummary(this));

        if (Preferences.useZello()) {
            findPreference("use_zello").setSummary(R.string.pref_use_zello_hint);
        } else {
            findPreference("use_zello").setSummary("");
        }

        // Enabled state is only ever set to false in this class: a true auth_before_start
        // resource, or storage reporting available cars, locks the option.
        if (Core.getBoolean(R.bool.auth_before_start)) {
            findPreference("authBeforeStart").setEnabled(false);
        }

        if (AvailableCarStorage.INSTANCE.getUseAvailableCars()) {
            findPreference("carIdBeforeStart").setEnabled(false);
        }

        // Example: a delay of 30 is formatted into the summary string; zero or a negative value
        // shows the "no reset" text.
        if (Preferences.getDelayResetAGPS() > 0) {
            findPreference("delayResetGps").setSummary(
                    getString(R.string.pref_delay_reset_gps_summer, Preferences.getDelayResetAGPS()));
        } else {
            findPreference("delayResetGps").setSummary(R.string.pref_not_reset_gps_summer);
        }
    }

    @Override
    protected void setViewControls() {
        findPreference("OBDPreferences").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return OBDPreferencesAct.show(PreferencesFunctionalAct.this);
            }
        });
    }

    public static boolean show(Context context) {
        try {
            Intent intent = new Intent(context, PreferencesFunctionalAct.class);
            // REORDER_TO_FRONT brings an existing instance forward instead of stacking a second
            // copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

}
