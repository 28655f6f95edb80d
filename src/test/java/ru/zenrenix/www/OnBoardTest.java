/*
 * Connects the on-board computer screen to the Elm327 stub car over shadowed Bluetooth and checks
 * the values it displays. connect follows the driver's path: it enables OBD in the preferences,
 * pairs the stub, opens the screen from the More menu, asks for Bluetooth and picks the paired
 * device. The shared connect and texts helpers are static so that other tests can reuse them.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import obdstub.Elm327;
import ru.zenrenix.www.ui.OnBoardAct;

/** Job 18: the on-board computer reads the car through an ELM327 adapter paired over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void connectsToTheAdapterAndShowsTheCarsValues() throws Exception {
        Elm327 car = new Elm327();
        // The stub encodes these values as OBD data bytes. 1500 rpm becomes 6000, sent as the
        // bytes 0x17 and 0x70. Fuel at 40% becomes 40*255/100 = 102, which the screen shows as
        // 40.0%. An ambient 20 °C becomes 60 and is shown as 20C.
        car.setSpeed(60);
        car.setRpm(1500);
        car.setFuelLevel(40);
        car.setAmbientTemperature(20);
        OnBoardAct screen = connect(host, car);
        // The values arrive one command at a time, so the test waits up to 20 s for the last two.
        host.runUntil(() -> texts(screen).containsAll(List.of("Уровень топлива:\n40.0%", "Температура окружающего воздуха:\n20C")), 20000);
        List<String> shown = texts(screen);
        // No engine run time is given to the stub, so it answers NO DATA, and the screen shows
        // NODATA.
        assertTrue(shown.toString(), shown.containsAll(List.of("Скорость:\n60 км/ч", "Обороты двигателя:\n1500RPM",
                "Уровень топлива:\n40.0%", "Время работы двигателя:\nNODATA", "Температура окружающего воздуха:\n20C")));
        // The first three texts are the Bluetooth status, the OBD status and the button, which now
        // offers to disconnect.
        assertEquals(List.of("Bluetooth подключён", "Получение данных", "Отключить"), shown.subList(0, 3));
    }

    /** With OBD on in the settings: Ещё -> Бортовой компьютер, Подключить (Bluetooth is off: the system turns it on), again, the paired adapter. */
    static OnBoardAct connect(AppHost host, Elm327 car) throws Exception {
        host.startServer();
        // commit writes the setting synchronously, so it is in place before the screen opens.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("use_obd", true).commit();
        host.pairBluetoothDevice("OBDII", "00:1D:A5:68:98:8B", car);
        host.openFromMore(R.string.on_board_computer);
        OnBoardAct screen = host.last(OnBoardAct.class);
        // Before any press, Bluetooth is off and no adapter is connected.
        assertEquals(List.of("Bluetooth выключен", "OBD не подключён", "Подключить", "Настройки"), texts(screen));
        SettingsTest.click(screen, "Подключить");
        host.run(300);
        // The first press only asks the system to turn Bluetooth on, which is seen as an implicit
        // intent.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, host.implicitIntents.get(0).getAction());
        SettingsTest.click(screen, "Подключить");
        // The second press lists the paired devices in a dialog, which can take a few seconds to
        // appear.
        host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        assertNotNull("the paired devices, Bluetooth asked " + host.implicitIntents.size(), ShadowAlertDialog.getLatestAlertDialog());
        // Item 0 is picked as the paired stub adapter.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        host.run(300);
        return screen;
    }

    static List<String> texts(OnBoardAct screen) {
        // The texts of the whole window are gathered in view order, which is what the list
        // assertions rely on.
        return AppHost.texts(screen.getWindow().getDecorView(), new ArrayList<>());
    }
}
