/*
 * Covers printing at three levels. The first test exercises the full app path: select a printer
 * from a bonded Bluetooth device, print a fiscal receipt through PrinterManager, and reopen the
 * ATOL settings screen. The second test opens the driver library's settings screen alone, and the
 * third checks the P200 printer's raw frame bytes. FPBase.PRINTED collects receipts across prints,
 * so its size is read before printing and the new receipt is found at that index. Each app test
 * makes its own AppHost and closes it in finally.
 */
package ru.zenrenix.www.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.datecs.fiscalprinter.FPBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import ru.obvonex.drivers10.fptr.Fptr;
import ru.obvonex.drivers10.fptr.settings.SettingsActivity;
import ru.zenrenix.www.AppHost;
import ru.zenrenix.www.ui.MainActivity;

/** Job 7: Datecs FMP-350 receipt over Bluetooth, ATOL settings screens, a classic printer's byte stream. */
@RunWith(RobolectricTestRunner.class)
public class PrintersTest {

    @Test
    public void fmp350PrintsReceiptAndAtolScreenKeepsSettings() throws Exception {
        AppHost host = new AppHost();
        // Written with commit before the login, so the value is stored when the app reads its
        // settings.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("printerNameForType", "1").commit();
        try {
            host.logIn("1001", "1234");
            MainActivity main = host.last(MainActivity.class);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Bluetooth is enabled and the device bonded before the printer menu opens, so there
            // is a device to choose.
            shadowOf(adapter).setEnabled(true);
            BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
            shadowOf(adapter).setBondedDevices(Collections.singleton(device));

            PrinterManager.more(main, null);
            // Picks the first entry in the printer dialog.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            host.run(1000);
            assertTrue(PrinterManager.isFiscal() && PrinterManager.isEnablePrint(main));

            // An array so the anonymous handler can write to it; -1 means no message has come yet,
            // and 1 is the message code expected after printing.
            int[] result = {-1};
            PrinterManager.setAfterPrintListener(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(android.os.Message msg) {
                    result[0] = msg.what;
                }
            });
            // The check takes the logged-in driver's info, which is why the receipt must start
            // with the driver's name and id.
            Check check = new Check(ru.zenrenix.www.Core.getTaximeterData().getDrvInfo());
            check.addData("Посадка 100.00\r\nПоездка 250.00");
            check.setTotalSum(350);
            // Taken before printing, because PRINTED keeps receipts from earlier prints.
            int printed = FPBase.PRINTED.size();
            PrinterManager.printBill(main, check);
            host.run(1000);
            assertEquals(1, result[0]);
            String receipt = FPBase.PRINTED.get(printed);
            assertTrue(receipt, receipt.startsWith("Иванов Иван,1001,"));
            // The "\r\n" in the data comes out as "\n", and the total of 350 appears twice: as the
            // "A" line and as the cash total.
            assertTrue(receipt, receipt.contains("Посадка 100.00\nПоездка 250.00\n  A 350.00\nTOTAL CASH 350.00"));

            // the app's ATOL screen keeps what it was given in the driver's settings
            AtolSettingsActivity.show(main, "{\"OperatorINN\":\"7701234567\",\"MACAddress\":\"00:11:22:33:44:66\"}");
            host.run(300);
            // Leaving the screen is what saves the settings, so they are read only after this.
            host.last(AtolSettingsActivity.class).onBackPressed();
            // Read back through a new Fptr, so the check sees the stored settings and not the
            // screen's copy.
            JSONObject kept = new JSONObject(new Fptr(host.app).getSettings());
            assertEquals("7701234567", kept.getString("OperatorINN"));
            assertEquals("00:11:22:33:44:66", kept.getString("MACAddress"));
        } finally {
            host.close();
        }
    }

    /** The driver library's own settings screen hands back the settings it opened with, TCP address included. */
    @Test
    public void fptrSettingsScreenReturnsSettings() throws Exception {
        // The settings go in as a JSON string under the library's own extra key, and come back
        // under the same key.
        Intent intent = new Intent().putExtra(SettingsActivity.DEVICE_SETTINGS,
                "{\"Model\":\"61\",\"Port\":\"2\",\"IPAddress\":\"127.0.0.1\",\"IPPort\":\"5555\"}");
        // setup runs the screen through create, start and resume.
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        screen.onBackPressed();
        // Back must end with RESULT_OK, not a cancel, for the settings to be handed back.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject back = new JSONObject(shadowOf(screen).getResultIntent().getStringExtra(SettingsActivity.DEVICE_SETTINGS));
        assertEquals("61", back.getString("Model"));
        assertEquals("2", back.getString("Port"));
        assertEquals("127.0.0.1", back.getString("IPAddress"));
        assertEquals("5555", back.getString("IPPort"));
    }

    /** P200 frame: 4 ASCII length digits, data with 0xC0/0xC1/0x7D escaped as 0x7D, b^0x20, even/odd XOR sum, 0xC1. */
    @Test
    public void p200FramesAndEscapesTheStream() throws Exception {
        // The socket is assigned directly and never connected; the shadow socket collects whatever
        // is written to it.
        PrinterP200 printer = new PrinterP200(PrinterEnum.P200);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77");
        printer.socket = device.createRfcommSocketToServiceRecord(java.util.UUID.randomUUID());
        // An empty driver info keeps the frame down to the data lines.
        Check check = new Check(new ru.zenrenix.www.misc.DriverInfo());
        // '}' is 0x7D, the escape byte itself, so the frame must show it escaped: 0x7D ^ 0x20
        // gives 0x5D.
        check.addData("}A");
        printer.printCheck(null, check);
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        java.io.InputStream sink = ((ShadowBluetoothSocket) shadowOf(printer.socket)).getOutputStreamSink();
        while (sink.available() > 0) got.write(sink.read());
        // data: '}' 'A' '\n' '\n' -> even XOR '}'^'\n' = 0x77, odd XOR 'A'^'\n' = 0x4B
        assertArrayEquals(new byte[]{'0', '0', '0', '4', 0x7D, 0x5D, 'A', '\n', '\n', 0x77, 0x4B, (byte) 0xC1}, got.toByteArray());
    }
}
