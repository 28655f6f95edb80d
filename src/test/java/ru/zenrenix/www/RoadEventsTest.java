/*
 * Opens the map from the More panel and fakes a long press at the centre of the map view. It then
 * picks the event type in the dialog that appears, types a comment, confirms, and waits until the
 * map shows at least one item. The expected item joins type, comment and the map centre's point.
 * That expectation holds only because the press lands on the view's centre.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.www.ui.MapActivity;

/** Job 16: a driver marks a road event on the map; TM keeps it and tells the crews online, whose maps show it. */
@RunWith(RobolectricTestRunner.class)
public class RoadEventsTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void roadEventMarkedOnMapIsShownToCrews() throws Exception {
        host.openFromMore(R.string.menu_navigation);
        ParkingTest.await(host, () -> host.last(MapActivity.class) != null);
        MapView map = MapTest.mapView(host.last(MapActivity.class));
        // Lets the map lay out first; before that its width and height can be zero, and the press
        // would land at the corner.
        host.run(500);

        // a long press on the map: the event's type and comment
        long down = SystemClock.uptimeMillis();
        // Half the view's size is the on-screen centre, which matches getMapCenter, so the
        // expected point can be read from the map afterwards.
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        // Both events share the same down time and are a second apart, so the map sees a long
        // press rather than a tap.
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        host.run(1000);
        map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        host.run(300);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The type rows are found by their text, and the click goes to the row's parent. If no
        // text matches, no type is chosen, and the final assertion fails.
        for (TextView type : ParkingTest.find(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>()))
            if (type.getText().toString().equals("Ремонт дороги")) ((View) type.getParent()).performClick();
        ((EditText) dialog.findViewById(R.id.edit_comment)).setText("левая полоса");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The event is shown only after it comes back from the server, so this polls rather than
        // running a fixed time.
        ParkingTest.await(host, () -> !MapTest.items(map).isEmpty());
        assertEquals(List.of("Ремонт дороги левая полоса " + MapTest.point(map.getMapCenter())), MapTest.items(map));
    }
}
