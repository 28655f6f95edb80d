/*
 * Shows a message while GPS is off and closes itself once GPS comes back on. It reuses
 * MessageAct's layout and dismiss flow but sets no delay or button flag, so no timer runs and the
 * go button stays hidden. A receiver registered in onCreate and removed in onDestroy listens for
 * location-provider changes, and back presses are swallowed, so the user cannot close the message
 * by back or by tapping around it.
 */
package ru.zenrenix.www.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import ru.zenrenix.www.Core;

public final class MessageActivityGpsOffline extends MessageAct {

    private GpsOnOffReceiver gpsOnOffReceiver = new GpsOnOffReceiver();

    public static void show(Context context,
                            String text) {
        Intent intent = new Intent(context, MessageActivityGpsOffline.class);
        intent.putExtra(TEXT, text);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate so the view is built before a broadcast can call
        // dismiss; must stay paired with unregisterReceiver in onDestroy.
        registerReceiver(gpsOnOffReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(gpsOnOffReceiver);
        super.onDestroy();
    }

    /**
     * Left empty so back presses, and the frame and layout taps that MessageAct routes here, keep
     * the message up until GPS returns.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onGoClick() {
        // Opens the system location settings instead of dismissing; the screen closes only when
        // the receiver sees GPS online.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private class GpsOnOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast fires for any provider change, so GPS state is checked rather than
            // assumed; a change that leaves GPS off keeps the screen open.
            if (!LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                return;
            }
            if (Core.getTMService().getGPSLocationManager().isGpsOnline()) {
                dismiss(DismissResult.RESULT_OK);
            }
        }
    }

}
