/*
 * Handler that, on every message it receives, calls hideConnectedState(true, false) on the
 * activity passed to its constructor.
 */
package ru.zenrenix.www.ui;

import android.os.Handler;
import android.os.Message;

class HideConnectedStateFirstHandler extends Handler {
    final MainActivity mainActivity;
    HideConnectedStateFirstHandler(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        mainActivity.hideConnectedState(true, false);
    }
}
