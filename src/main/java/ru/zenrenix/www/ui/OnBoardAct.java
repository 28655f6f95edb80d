/*
 * Connects to an OBD-II adapter over Bluetooth and shows live vehicle readings in a table. While
 * resumed it registers obdListener with the OBDManager singleton and clears it on pause, so status
 * callbacks only reach a visible screen. The listener posts each callback to the UI thread and
 * switches on a numeric code: 0 to 4 update the Bluetooth status line, 10 and 11 the OBD status
 * line, 20 adds or refreshes a data row and 21 empties the table. The search button either stops
 * live data or picks a Bluetooth device to start it, and finish destroys the manager unless OBD
 * use is enabled in preferences.
 */
package ru.zenrenix.www.ui;

import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.bluetooth.BluetoothManager;
import ru.zenrenix.www.interfaces.ResultListener;
import ru.zenrenix.www.obdii.OBDManager;
import ru.zenrenix.www.obdii.ObdCommandJob;
import ru.zenrenix.www.ui.Preferences.OBDPreferencesAct;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.view.ImgButton;

public class OnBoardAct extends CommonAct implements View.OnClickListener {

    /**
     * Callbacks may come from other threads, hence runOnUiThread; data is cast to ObdCommandJob
     * before the code is checked, so any non-null payload must be of that type.
     */
    private ResultListener obdListener = new ResultListener() {
        @Override
        public void onResult(final int resultCode, final Object data) {
            final ObdCommandJob job = (ObdCommandJob) data;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView btStatus = (TextView) findViewById(R.id.bt_status);
                    TextView obdStatus = (TextView) findViewById(R.id.obd_status);
                    // Codes with no case, e.g. 5, are ignored. Status codes also refresh the
                    // connect button because the connection state may have changed; 20 and 21
                    // touch only the data table.
                    switch (resultCode) {
                        case 0:
                            updateConnectButton();
                            btStatus.setText(R.string.status_bluetooth_connected);
                            break;
                        case 2:
                            updateConnectButton();
                            btStatus.setText(R.string.status_bluetooth_ok);
                            break;
                        case 3:
                            updateConnectButton();
                            btStatus.setText(R.string.status_bluetooth_connecting);
                            break;
                        case 4:
                            updateConnectButton();
                            btStatus.setText(R.string.status_bluetooth_disabled);
                            break;
                        case 10:
                            updateConnectButton();
                            obdStatus.setText(R.string.status_obd_data);
                            break;
                        case 11:
                            updateConnectButton();
                            obdStatus.setText(R.string.status_obd_disconnected);
                            break;
                        case 1:
                            // Code 1 shows the shared error string, lowercased, in the Bluetooth
                            // status line.
                            btStatus.setText(OnBoardAct.this.getString(R.string.order_str_call_back_state_error).toLowerCase());
                            updateConnectButton();
                            break;
                        case 20:
                            stateUpdate(job);
                            break;
                        case 21:
                            clearData();
                            break;
                    }
                }
            });
        }
    };

    /**
     * Returns false instead of throwing when the activity cannot be started, after logging the
     * error.
     */
    public static boolean show(Context context) {
        try {
            Intent intent = new Intent(context, OnBoardAct.class);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error(e);
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_board);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here and cleared in onPause so the singleton holds no reference to a paused screen
        // and no callback touches its views.
        OBDManager.getInstance().setObdListener(obdListener);
        updateConnectButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
        OBDManager.getInstance().setObdListener(null);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish; the OBD connection outlives this screen only when OBD use is
        // switched on in preferences.
        if (!Preferences.isUseOBD()) {
            OBDManager.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                search();
                break;
            case R.id.btn_setting:
                OBDPreferencesAct.show(this);
                break;
        }
    }

    private void search() {
        // One button both connects and disconnects, matching the label chosen in
        // updateConnectButton.
        if (OBDManager.isConnect()) {
            OBDManager.getInstance().stopLiveData();
        } else {
            // Search code 0 carries the chosen BluetoothDevice, whose address starts live data;
            // code 2 shows a connection error toast. Other codes are ignored.
            BluetoothManager.getInstance().search(OnBoardAct.this, new ResultListener() {
                @Override
                public void onResult(int resultCode, Object data) {
                    switch (resultCode) {
                        case 0:
                            BluetoothDevice device = (BluetoothDevice) data;
                            OBDManager.getInstance().startLiveData(getApplication(), device.getAddress());
                            updateConnectButton();
                            break;
                        case 2:
                            Core.showToast(R.string.connection_error);
                            updateConnectButton();
                            break;
                    }
                }
            });
        }
    }

    private void updateConnectButton() {
        int str = OBDManager.isConnect() ? R.string.disconnect : R.string.connect;
        ((ImgButton) findViewById(R.id.btn_search)).setText(str);
    }

    private void stateUpdate(ObdCommandJob job) {
        Spannable data = job.getCommandDescription(this);
        View viewGroup = findViewById(R.id.vehicle_view);
        // Rows are keyed by command id stored as the view tag, so a repeated command updates its
        // row instead of adding another; e.g. two results with the same id leave one row showing
        // the newer text.
        if (viewGroup.findViewWithTag(job.getCMDId()) != null) {
            ((TextView) viewGroup.findViewWithTag(job.getCMDId())).setText(data);
        } else {
            addTableRow(job.getCMDId(), data);
        }
    }

    private void addTableRow(String id, Spannable data) {
        TableLayout table = (TableLayout) findViewById(R.id.data_table);

        // A) create a new row and fill it
        TableRow row = new TableRow(this);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not dp, so spacing changes with screen density.
        params.setMargins(7, 7, 7, 7);
        row.setLayoutParams(params);

        TextView label_tv = new TextView(this);
        label_tv.setGravity(Gravity.START);
        label_tv.setText(data);
        // This tag is what stateUpdate looks up to find the row again.
        label_tv.setTag(id);

        row.addView(label_tv);

        // B) add row to table
        table.addView(row, params);
    }

    private void clearData() {
        TableLayout table = (TableLayout) findViewById(R.id.data_table);
        // Removes every row; later readings rebuild the table through addTableRow.
        table.removeAllViews();
    }

}
