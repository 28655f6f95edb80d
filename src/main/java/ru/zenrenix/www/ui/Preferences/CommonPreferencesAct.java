/*
 * Base for the settings screens. It applies the stored theme and locale before the views are
 * built, and records the theme and language it was created with. On every resume it compares those
 * with the current values and recreates itself if either changed, for example after the user
 * changed them in a child screen. While a screen is in the foreground, a change handler on
 * Preferences reruns the subclass's update. Subclasses supply update, which refreshes summaries
 * and enabled states, and setViewControls, which wires click listeners.
 */
package ru.zenrenix.www.ui.Preferences;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.LocaleManager;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.utils.Logger;

public abstract class CommonPreferencesAct extends PreferenceActivity {

    /**
     * Theme and language captured in onCreate, then compared against Preferences in
     * checkNeedReCreateAct.
     */
    private int theme;

    private String lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the views built afterwards use it, and
        // the snapshot is taken at the same point so it matches what this instance shows.
        setTheme(Preferences.getTheme());
        getCurrentPreferences();
        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        if (Preferences.getNoScreenTimeout()){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    @Override
    protected void onStart() {
        // With no main activity registered, the settings screen closes itself. Then either the TM
        // service is started or, when there is none, the whole process exits.
        if (Core.getMainActivity() == null){
            try{
                finish();
            }catch (NullPointerException ex){
                Logger.error(ex);
            }
            if (Core.getTMService() != null) {
                Core.getTMService().start();
            } else {
                System.exit(0);
            }
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only a screen that is really closing reports the close and drops the change handler; an
        // ordinary pause keeps the handler in place.
        if (isFinishing()){
            Preferences.preferencesWasClosed();
            Preferences.setChangeHandler(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called once directly so summaries are current even if no change message ever arrives.
        update();

        Preferences.setChangeHandler(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                update();
            }
        });

        setViewControls();

        // Runs last, so a screen left to change language or theme restarts when the user comes
        // back to it.
        checkNeedReCreateAct();
    }

    /**
     * Запоминаем текущие настройки
     * для сравнения при возврате на окно настроек
     */
    private void getCurrentPreferences() {
        theme = Preferences.getTheme();
        lang = Preferences.getLang();
    }

    /**
     * Проверяем результат
     * в случае не совпадения текущих настроек с сохраненными
     * пересоздаем окно настроек
     */
    private void checkNeedReCreateAct() {
        // Example: created with one language, the user picks another in a child screen; on return
        // getLang differs from lang, so the activity is restarted with the new theme and locale.
        if (theme != Preferences.getTheme() || !Preferences.getLang().equals(lang)){

            reCreateActivity();
            setTheme(Preferences.getTheme());
        }
    }

    protected void reCreateActivity() {
        // The new instance uses the same concrete subclass and receives the original extras, so it
        // opens with the same inputs as this one.
        Intent i = new Intent(getBaseContext(), this.getClass());
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            i.putExtras(extras);
        }
        startActivity(i);
        finish();
    }

    protected abstract void setViewControls();

    protected abstract void update();

}
