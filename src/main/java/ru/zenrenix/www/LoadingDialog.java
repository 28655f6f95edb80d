/*
 * Keeps one progress dialog per DialogType in a static registry and pairs each shown dialog with a
 * timeout. show() replaces any open dialog, shows a non-cancelable ProgressDialog while the main
 * activity is alive, and schedules a delayed message. If that message arrives before close(), the
 * dialog is cancelled, Core.sayNoResponse() is called and the network is disconnected. close()
 * cancels both the dialog and the pending timeout.
 */
package ru.zenrenix.www;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.utils.Logger;

/* one instance per dialog type */
public class LoadingDialog {
    /**
     * Scanned linearly by getInstance; this class only ever adds entries.
     */
    private static ArrayList<LoadingDialog> dialogs = new ArrayList<LoadingDialog>();

    private Handler reconnectHandler;

    private DialogType dialogType;
    private ProgressDialog dialog;

    public enum DialogType {
        ShiftPlan,
        OrderView,
        OrderHist,
        WaitConfirmOECOrder;

        @Override
        public String toString() {
            switch (this) {
                case WaitConfirmOECOrder:
                    // WaitConfirmOECOrder shows the market-response text, every other type the
                    // generic loading text.
                    return Core.getString(R.string.market_response);
                default:
                    return Core.getString(R.string.dlg_loading);
            }
        }

        public int getReconnectTimeMsec() {
            switch (this) {
                case WaitConfirmOECOrder:
                    // 15 s timeout for WaitConfirmOECOrder, 7 s for all other types.
                    return 15000;
                default:
                    return 7000;
            }
        }
    }

    private LoadingDialog(DialogType type) {
        dialogType = type;
        createReconnectHandler();
    }

    public static LoadingDialog getInstance(DialogType type) {
        for (LoadingDialog dlg : dialogs) {
            if (dlg.dialogType.equals(type))
                return dlg;
        }
        // The new instance is appended, so it is the last element returned.
        dialogs.add(new LoadingDialog(type));
        return dialogs.get(dialogs.size() - 1);
    }

    public void show(Context context) {
        // Closing first also removes the old timeout before a new one is armed.
        if (dialog != null)
            close();
        createDialog(context);
        try {
            if ((Core.getMainActivity() != null)
                    && !Core.getMainActivity().isFinishing()
                    && (dialog != null))
                dialog.show();
        } finally {
            // Armed in finally, so the timeout runs even when the dialog was not shown or show()
            // threw.
            startReconnectHandler();
        }
    }

    private void createReconnectHandler() {
        // A Handler built without a Looper binds to the Looper of the thread that constructs this
        // LoadingDialog.
        reconnectHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // After close() the dialog is null and the message removed, so a timeout never
                // acts on a closed dialog.
                if (dialog != null) {
                    dialog.cancel();
                    Core.sayNoResponse();
                    Network.getInstance().disconnect();
                }
            }
        };
    }

    private void startReconnectHandler() {
        reconnectHandler.removeMessages(0);
        reconnectHandler.sendEmptyMessageDelayed(0, dialogType.getReconnectTimeMsec());
    }

    private void stopReconnectHandler() {
        reconnectHandler.removeMessages(0);
    }

    private void createDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage(dialogType.toString());
    }

    public void close() {
        try {
            if (dialog != null) {
                stopReconnectHandler();
                dialog.cancel();
                // With the field cleared, isShowing() returns false and a late timeout does
                // nothing.
                dialog = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void replaceContext(Context context) {
        // The old dialog is dropped without cancel() and the pending timeout stays armed, so it
        // now applies to the new dialog.
        dialog = null;
        createDialog(context);
        dialog.show();
    }

    public boolean isShowing() {
        return (dialog != null) && dialog.isShowing();
    }
}
