/*
 * Settings screen for the OBD connection. The protocol list is filled with every ObdProtocols
 * constant. update disables the OBD switch when the server settings use on-board data for the
 * taximeter, and enables the protocol list only while the switch is checked.
 */
package ru.zenrenix.www.ui.Preferences;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import com.github.pires.obd.enums.ObdProtocols;

import java.util.ArrayList;

import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;

public class OBDPreferencesAct extends CommonPreferencesAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.obd_preferences);

        ArrayList<String> names = new ArrayList<>();
        ListPreference preference = (ListPreference) findPreference("obd_protocol");
        // Entries and entry values are both the constant names, so the value saved is exactly the
        // name the user sees.
        for (ObdProtocols protocol : ObdProtocols.values()) {
            names.add(protocol.name());
        }
        preference.setEntries(names.toArray(new CharSequence[0]));
        preference.setEntryValues(names.toArray(new CharSequence[0]));
    }

    @Override
    protected void setViewControls() {
    }

    @Override
    protected void update() {

        CheckBoxPreference useObdPreference = (CheckBoxPreference) findPreference("use_obd");
        // The server setting takes precedence: when on-board distance feeds the taximeter, the
        // user cannot toggle OBD here.
        useObdPreference.setEnabled(!ServerSettings.getDistDetermination().isUseOnBoardForTaximeter());

        // The protocol list follows the checkbox's current checked state.
        findPreference("obd_protocol").setEnabled(useObdPreference.isChecked());
    }

    public static boolean show(Context context) {
        try {
            Intent intent = new Intent(context, OBDPreferencesAct.class);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

}
