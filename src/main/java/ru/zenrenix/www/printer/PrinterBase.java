/*
 * Keeps the Bluetooth socket that subclasses print through. clickMore lets the user pick a device
 * and then, through PrinterManager's helper, closes any old socket, connects to the chosen device
 * and notifies the listener on the UI thread. Cancelling the dialog and close both drop the
 * socket.
 */
package ru.zenrenix.www.printer;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.R;
import ru.zenrenix.www.bluetooth.BluetoothManager;
import ru.zenrenix.www.interfaces.ResultListener;
import ru.zenrenix.www.interfaces.UpdateListener;

//Принтер, подключаемый по Bluetooth: выбор устройства, соединение, закрытие
abstract class PrinterBase implements IPrinter {

    private final PrinterEnum printerEnum;
    /**
     * Package-private so printing subclasses can write to it; null means there is no connection.
     */
    BluetoothSocket socket;

    PrinterBase(PrinterEnum pe) {
        printerEnum = pe;
    }

    @Override
    public PrinterEnum getEnum() {
        return printerEnum;
    }

    @Override
    public boolean isConnected(Activity activity) {
        return socket != null && socket.isConnected();
    }

    @Override
    public void clickMore(final Activity activity, final UpdateListener updateListener) {
        BluetoothManager.getInstance().search(activity, new ResultListener() {
            @Override
            public void onResult(int resultCode, final Object data) {
                // A nonzero code from the search ends here and leaves the current socket as it is.
                if (resultCode != 0) return;
                PrinterManager.invokeHelper(activity, R.string.s_print_search, new PrinterManager.MethodInvoker() {
                    @Override
                    public void invoke() throws IOException {
                        // The previous socket is closed first, so a failed connect leaves the
                        // printer disconnected rather than still on the old device.
                        close();
                        try {
                            socket = BluetoothManager.connect((BluetoothDevice) data);
                        } catch (IOException e) {
                            // The toast is shown and the exception rethrown, so the helper still
                            // sees the failure.
                            Core.showToastLong(R.string.connection_error, 0);
                            throw e;
                        }
                        // runOnUiThread keeps the listener update on the UI thread, whatever
                        // thread invoke runs on.
                        if (updateListener != null) activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateListener.update();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public int getMoreText() {
        return R.string.s_print_search;
    }

    @Override
    public void cancelPrinterDialog() throws IOException {
        close();
    }

    @Override
    public void close() throws IOException {
        // Once the field is cleared, isConnected reports false.
        if (socket != null) socket.close();
        socket = null;
    }
}
