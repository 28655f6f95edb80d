/*
 * Opens the reserved-car screen, then changes the server's reservation through setReservation
 * while that screen is open. Tapping accept must then show the warning toast, leave the button
 * unchanged and keep the screen open.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.zenrenix.www.ui.ReservationCarAct;

/** Job 11: TM refuses to hand over a car whose reservation the dispatcher closed while its screen was open. */
@RunWith(RobolectricTestRunner.class)
public class CarReservationRefusedTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void acceptingCarNoLongerReservedIsRefused() throws Exception {
        host.openFromMore(R.string.menu_car_reservation);
        ReservationCarAct reservation = host.last(ReservationCarAct.class);
        // Changed only after the screen has loaded its car, so the app still offers accept.
        host.server.setReservation(21, 2);
        String accept = host.app.getString(R.string.s_to_accept_reserving_car);
        CarReservationTest.tap(host, reservation, accept, host.app.getString(R.string.s_reservation_car_accept_warning_1));
        // The refusal leaves the button text as it was.
        assertEquals(accept, ((TextView) reservation.findViewById(R.id.buttonReservation)).getText().toString());
        assertFalse(reservation.isFinishing());
    }
}
