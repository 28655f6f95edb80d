/*
 * Ticks the child seat attribute, sends it, and reopens the attributes to see the change kept. It
 * then accepts and releases the reserved car. The tap helper is shared with
 * CarReservationRefusedTest. Because tap checks the button's text before tapping, each call also
 * proves what the previous step left on the button.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.www.carattribute.presentation.CarAttributesActivity;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.ui.ReservationCarAct;

/** Job 11: the car's attributes and the reserved car from the More tab. */
@RunWith(RobolectricTestRunner.class)
public class CarReservationTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Checks the screen's button text, taps it, waits for the toast. */
    static void tap(AppHost host, ReservationCarAct screen, String button, String toast) throws Exception {
        TextView view = screen.findViewById(R.id.buttonReservation);
        assertEquals(button, view.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // a pause between taps (the button ignores double taps)
        view.performClick();
        // Waits up to 10000 for a toast whose text equals the expected one.
        host.runUntil(() -> toast.equals(AppHost.lastToast()), 10000);
        assertEquals(toast, AppHost.lastToast());
    }

    @Test
    public void changeCarAttributeThenAcceptAndReleaseReservedCar() throws Exception {
        MainActivity main = host.openFromMore(R.string.s_driver_attributes);
        CarAttributesActivity attributes = host.last(CarAttributesActivity.class);
        RecyclerView list = attributes.findViewById(R.id.attributesRecycler);
        // Laying out the list creates its rows, so their switches can be found.
        List<String> shown = BalanceTest.rows(host, list);
        assertTrue(shown.toString(), shown.containsAll(List.of("Детское кресло", "Мест")));
        // The first switch in the list is taken as the child seat's.
        SwitchCompat seat = ParkingTest.find(list, SwitchCompat.class, new ArrayList<>()).get(0);
        assertFalse(seat.isChecked());
        seat.performClick();                                               // a child seat now: sent (U300)
        attributes.findViewById(R.id.attributesSendButton).performClick();
        host.runUntil(attributes::isFinishing, 10000);
        host.run(1000);                                                    // TM keeps it and sends the car's values back (U298)
        SettingsTest.click(main, host.app.getString(R.string.s_driver_attributes));
        host.run(1000);
        // The attributes screen was opened again, so its list is looked up again.
        list = host.last(CarAttributesActivity.class).findViewById(R.id.attributesRecycler);
        // Called only to lay out the rows; the returned texts are not needed.
        BalanceTest.rows(host, list);
        assertTrue(ParkingTest.find(list, SwitchCompat.class, new ArrayList<>()).get(0).isChecked());

        SettingsTest.click(main, host.app.getString(R.string.menu_car_reservation));
        host.run(1000);
        ReservationCarAct reservation = host.last(ReservationCarAct.class);
        List<String> car = AppHost.texts(reservation.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(car.toString(), car.containsAll(List.of("Solaris Hyundai", "Е001КХ77", "белый")));
        // Accepting turns the button into release, which the next tap checks before tapping it.
        tap(host, reservation, host.app.getString(R.string.s_to_accept_reserving_car), host.app.getString(R.string.s_car_reserving_car_is_accepted));
        tap(host, reservation, host.app.getString(R.string.s_to_release), host.app.getString(R.string.s_car_is_released));
        assertTrue("the screen closes with the reservation", reservation.isFinishing());
    }
}
