/*
 * Lets the user pick a bonded Bluetooth device from a dialog and opens an RFCOMM socket to it.
 * search reports through the listener with the codes in the class comment. connect is static and
 * blocks until the socket connects or fails.
 */
package ru.zenrenix.www.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ru.zenrenix.www.R;
import ru.zenrenix.www.interfaces.ResultListener;

//Выбор сопряжённого Bluetooth-устройства и соединение с ним (SPP).
//Результат search: 0 - выбрано устройство (data - BluetoothDevice), 1 - отмена, 2 - Bluetooth недоступен
@SuppressLint("MissingPermission")
public class BluetoothManager {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * The instance is created eagerly when the class loads; the class has no instance fields, so
     * all callers share one stateless object.
     */
    private static final BluetoothManager instance = new BluetoothManager();

    public static BluetoothManager getInstance() {
        return instance;
    }

    public void search(Activity activity, final ResultListener listener) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            listener.onResult(2, null);
            return;
        }
        // With Bluetooth off, the system enable request starts and the caller gets code 1 at once,
        // without waiting for the user's answer. search has to be called again after Bluetooth is
        // enabled.
        if (!adapter.isEnabled()) {
            activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            listener.onResult(1, null);
            return;
        }

        // Only bonded devices are listed; with none, the dialog shows the no-device title over an
        // empty list, and cancelling it gives code 1.
        final List<BluetoothDevice> devices = new ArrayList<>(adapter.getBondedDevices());
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = devices.get(i).getName() + "\n" + devices.get(i).getAddress();

        new AlertDialog.Builder(activity)
                .setTitle(devices.isEmpty() ? R.string.text_bluetooth_nodevice : R.string.device)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row index, and names was built in the same order as
                        // devices, so it picks the matching device.
                        listener.onResult(0, devices.get(which));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onResult(1, null);
                    }
                })
                .show();
    }

    public static BluetoothSocket connect(BluetoothDevice device) throws IOException {
        // An ongoing discovery slows down an RFCOMM connect, so it is stopped first.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        try {
            socket.connect();
        } catch (IOException e) {
            // The socket is closed before the exception is rethrown, so a failed connect hands the
            // caller no open socket.
            socket.close();
            throw e;
        }
        return socket;
    }
}
