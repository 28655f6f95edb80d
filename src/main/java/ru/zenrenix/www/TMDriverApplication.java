/*
 * Application class that sets up process-wide services at start. onCreate stores a static instance
 * and registers the injected activity lifecycle callbacks. It hands itself to Core, initializes
 * crash reporting and registers receivers for date, time, time-zone and screen on/off broadcasts.
 * It then starts Preferences and checks the FCM token. The locale is applied both to the base
 * context at attach time and again on each configuration change.
 */
package ru.zenrenix.www;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import com.crittercism.app.Crittercism;

import dagger.hilt.android.HiltAndroidApp;

import javax.inject.Inject;

import ru.zenrenix.www.fcm.service.FcmService;
import ru.zenrenix.www.utils.ChangeTimeOrDateReceiver;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.MyActivityLifecycleCallbacks;
import ru.zenrenix.www.utils.ScreenOnOffReceiver;

@HiltAndroidApp
public class TMDriverApplication extends Hilt_TMDriverApplication {

  /**
   * Null until onCreate runs, so getInstance must not be relied on earlier.
   */
  static private TMDriverApplication INSTANCE;

  ChangeTimeOrDateReceiver changeTimeOrDateReceiver;
  ScreenOnOffReceiver screenOnOffReceiver;

  @Inject
  MyActivityLifecycleCallbacks activityLifecycleCallbacks;

  @Override
  public void onCreate() {
    // Must come first: injection happens here, and activityLifecycleCallbacks is used two lines
    // later.
    super.onCreate();

    INSTANCE = this;
    Logger.info("TMDriverApplication onCreate ");
    registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    Core.setApplication(this);

    Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");

    registerChangeTimeOrDateReceiver();
    registerScreenOnOffReceiver();

    Preferences.startUp(this);

    FcmService.Companion.checkToken(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    LocaleManager.setLocale(this);
  }

  @Override
  protected void attachBaseContext(Context base) {
    // Wrapping the base context before attaching makes resources resolve in the chosen locale from
    // the start.
    super.attachBaseContext(LocaleManager.setLocale(base));
  }

  public static TMDriverApplication getInstance() {
    return INSTANCE;
  }

  public void registerChangeTimeOrDateReceiver() {
    try {
      changeTimeOrDateReceiver = new ChangeTimeOrDateReceiver();

      final IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
      intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
      intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
      registerReceiver(changeTimeOrDateReceiver, intentFilter);
    } catch (Exception ex) {
      Logger.error(ex);
    }
  }

  /**
   * Unregistering a receiver that was never registered, or was already unregistered, throws
   * IllegalArgumentException, which is logged here instead of propagating.
   */
  public void unregisterChangeTimeOrDateReceiver() {
    try {
      unregisterReceiver(changeTimeOrDateReceiver);
    } catch (IllegalArgumentException _e) {
      Logger.error(_e);
    }
  }

  /**
   * True when the lifecycle callbacks report that no activity is currently shown.
   */
  public boolean isApplicationBroughtToBackground() {
    return !MyActivityLifecycleCallbacks.isShow();
  }

  public void registerScreenOnOffReceiver() {
    try {
      screenOnOffReceiver = new ScreenOnOffReceiver();
      final IntentFilter _filter = new IntentFilter();
      _filter.addAction(Intent.ACTION_SCREEN_ON);
      _filter.addAction(Intent.ACTION_SCREEN_OFF);
      registerReceiver(screenOnOffReceiver, _filter);
    } catch (Exception ex) {
      Logger.error(ex);
    }
  }

  /**
   * Same rule as the other unregister method: a second call only logs the
   * IllegalArgumentException.
   */
  public void unregisterScreenOnOffReceiver() {
    try {
      unregisterReceiver(screenOnOffReceiver);
    } catch (IllegalArgumentException _e) {
      Logger.error(_e);
    }
  }
}
