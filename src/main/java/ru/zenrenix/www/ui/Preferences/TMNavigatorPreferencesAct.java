/*
 * Navigator settings loaded from XML. update shows the chosen map type as its summary, and
 * setViewControls adds no handlers.
 */
package ru.zenrenix.www.ui.Preferences;

import android.os.Bundle;
import android.preference.ListPreference;

import ru.zenrenix.www.R;

/**
 * Настройки навигатора TM (тип карты, слежение)
 */
public class TMNavigatorPreferencesAct extends CommonPreferencesAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_tm_navigator);
    }

    @Override
    protected void update() {
        ListPreference mapType = (ListPreference) findPreference("mapType");
        // getValue gives the stored entry value rather than its display label, and null when
        // nothing has been chosen.
        mapType.setSummary(mapType.getValue());
    }

    @Override
    protected void setViewControls() {
    }
}
