package ru.zenrenix.www.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.zenrenix.www.Network.Network;

// The device clock or time zone was changed: the kept server time delta is stale, ask TM for its time again
public class ChangeTimeOrDateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("ChangeTimeOrDateReceiver " + intent.getAction());
        if (Network.getInstance().isConnectionServer()) {
            Network.getInstance().sendServerTimeReq();
        }
    }
}
