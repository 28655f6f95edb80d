package ru.zenrenix.www.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Screen turned on / off: logged to follow the app's state while the device sleeps
public class ScreenOnOffReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(Intent.ACTION_SCREEN_ON.equals(intent.getAction()) ? "Screen on" : "Screen off");
    }
}
