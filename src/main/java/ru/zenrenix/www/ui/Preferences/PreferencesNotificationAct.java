/*
 * Screen for notification sounds and a link to message settings. Each entry in SOUND_KEYS shows
 * its stored file as its summary. Clicking an entry remembers its key in soundKey and opens a file
 * browser. onActivityResult then stores the returned file under that key, so the click handler and
 * the result share this one field.
 */
package ru.zenrenix.www.ui.Preferences;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ui.BrowseFileAct;

/**
 * Настройки уведомлений и звуков
 */
public class PreferencesNotificationAct extends CommonPreferencesAct {

    /**
     * update and setViewControls both walk these keys, so each one must exist in
     * preferences_notification.
     */
    private static final String[] SOUND_KEYS = {"messageSound", "orderSound", "freeOrderSound", "refuseSound",
            "intMessageSound", "soundAlert", "disconnectSound", "loseLocationSound", "newLocationSound"};

    /**
     * Key of the sound being chosen. It is set just before the file browser opens and cleared
     * after any result.
     */
    private String soundKey = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_notification);
    }

    @Override
    protected void update() {
        for (String key : SOUND_KEYS)
            findPreference(key).setSummary(Preferences.getString(key, ""));
    }

    @Override
    protected void setViewControls() {
        findPreference("message_preferences").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return MessagePreferencesAct.show(PreferencesNotificationAct.this);
            }
        });
        for (String key : SOUND_KEYS)
            findPreference(key).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The key is kept here because the chosen file arrives later in
                    // onActivityResult, which has no other way to know which sound was clicked.
                    soundKey = preference.getKey();
                    return BrowseFileAct.show(PreferencesNotificationAct.this);
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data is saved, with the path read from the "file"
        // extra. A cancel keeps the old file.
        if (resultCode == RESULT_OK && data != null && soundKey != null)
            Preferences.setValue(soundKey, data.getStringExtra("file"));
        // Cleared even after a cancel, so a later result that has no click behind it cannot write
        // to an old key.
        soundKey = null;
    }

    public static boolean show(Context context) {
        try {
            context.startActivity(new Intent(context, PreferencesNotificationAct.class));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
