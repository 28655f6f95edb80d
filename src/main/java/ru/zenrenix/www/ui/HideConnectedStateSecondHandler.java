/*
 * Handler that, on every message it receives, calls hideConnectedState(false, true) on the
 * activity passed to its constructor.
 */
package ru.zenrenix.www.ui;

import android.os.Handler;
import android.os.Message;

class HideConnectedStateSecondHandler extends Handler {
    final MainActivity mainActivity;
    HideConnectedStateSecondHandler(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        mainActivity.hideConnectedState(false, true);
    }
}
