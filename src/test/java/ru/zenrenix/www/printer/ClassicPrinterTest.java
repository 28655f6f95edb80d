package ru.zenrenix.www.printer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

import ru.zenrenix.www.AppHost;
import ru.zenrenix.www.Core;
import ru.zenrenix.www.R;
import ru.zenrenix.www.TaximeterTest;
import ru.zenrenix.www.view.SimpleButton;

/** Job 7: a classic printer prints the trip's receipt from the bill (own class: one app login per test JVM). */
@RunWith(RobolectricTestRunner.class)
public class ClassicPrinterTest {

    /** P25iM (20-column text): the tariff's receipt line "Boarding, 2 km included" + "50.0" wraps, no letter lost. */
    @Test
    public void longReceiptLineWrapsKeepingEveryLetter() throws Exception {
        // A fresh host per test, closed in finally even when an assertion fails.
        AppHost host = new AppHost();
        // The printer type is written before login and the trip so the app already uses it when
        // printing.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("printerNameForType", "3").commit();
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // The adapter has to be on and the device bonded for it to appear in the printer
            // chooser.
            shadowOf(adapter).setEnabled(true);
            BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:88");
            shadowOf(adapter).setBondedDevices(Collections.singleton(device));
            View root = TaximeterTest.streetTrip(host, 3);
            ((SimpleButton) root.findViewById(R.id.btnCalc)).doLongClick();   // the bill
            host.run(1000);
            root.findViewById(R.id.goodTermBtn).performClick();               // "Finish": the print screen
            host.run(1000);
            root.findViewById(R.id.print_current_order).performClick();       // "Print": choose the printer
            // Item 0 is the only bonded device.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            // The trip closes only after the print, so this waits for the whole receipt to be
            // written.
            host.waitFor(() -> Core.getTaximeterData().getState().isNone());  // printed, the trip is closed
            InputStream sink = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            while (sink.available() > 0) got.write(sink.read());
            String printed = got.toString("UTF-8");
            // Only letters are compared, so line breaks, spaces and the price added by wrapping do
            // not matter.
            assertTrue(printed, printed.replaceAll("[^A-Za-z]", "").contains("Boardingkmincluded"));
        } finally {
            host.close();
        }
    }
}
