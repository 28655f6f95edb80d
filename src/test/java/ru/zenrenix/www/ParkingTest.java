package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.www.ui.CrewsListAct;
import ru.zenrenix.www.ui.DialogMenuAct;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.view.ParkButton;

/** Job 3: the Home tab shows the parks; the park menu puts the driver in a queue and lists the crews in a park. */
@RunWith(RobolectricTestRunner.class)
public class ParkingTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void registerOnParkAndSeeItsCrews() throws Exception {
        MainActivity main = logIn(host);
        List<ParkButton> buttons = find(main.getWindow().getDecorView(), ParkButton.class, new ArrayList<>());
        List<String> names = new ArrayList<>();
        // Park buttons with no parking item add no name, so only real parks are compared.
        for (ParkButton b : buttons) if (b.getParkingItem() != null) names.add(b.getParkingItem().name);
        assertEquals(List.of("Центр", "Вокзал", "Аэропорт"), names);

        // into the queue of park 2, where driver 1002 already stands: second
        List<String> menu = choose(buttons.get(1), R.string.into_queue);
        assertEquals(List.of("Вокзал", host.app.getString(R.string.into_queue), host.app.getString(R.string.s_park_orders),
                host.app.getString(R.string.s_crews_from_park)), menu);
        // "Вокзал" is park 2. Driver 1002 is already in its queue, so 1001 is second.
        assertEquals(2, Core.getCurrentParkingId());
        assertEquals(2, Core.getInstance().getMyParkingPosition());

        // the menu of the park the driver stands in offers no queue; its crews: both drivers in queue order, 1001 on line
        buttons = find(main.getWindow().getDecorView(), ParkButton.class, new ArrayList<>());
        // Buttons are looked up again, so the click goes to the button shown now after joining the
        // queue.
        menu = choose(buttons.get(1), R.string.s_crews_from_park);
        assertFalse(menu.contains(host.app.getString(R.string.into_queue)));
        CrewsListAct crews = host.last(CrewsListAct.class);
        assertNotNull(crews);
        // Crews are listed in queue order. Only 1001 is marked online.
        assertEquals(List.of("102 Skoda Octavia В456ОР77", "101 Kia Rio А123ВС77 " + host.app.getString(R.string.s_online)), rows(crews));
    }

    /** Logs driver 1001 in; returns the main screen once it shows the parks. */
    static MainActivity logIn(AppHost host) throws Exception {
        host.logIn("1001", "1234");
        MainActivity main = host.last(MainActivity.class);
        await(host, () -> find(main.getWindow().getDecorView(), ParkButton.class, new ArrayList<>()).size() >= 3);
        return main;
    }

    /** Runs the app until cond holds (at most ~30 s): the machine may be slow. */
    static void await(AppHost host, java.util.function.BooleanSupplier cond) throws Exception {
        // The bound is 30000 ms.
        host.runUntil(cond, 30000);
    }

    /** Clicks a park, then the menu item with the given text; returns the menu's texts. */
    private List<String> choose(ParkButton park, int item) throws Exception {
        park.performClick();
        host.run(500);
        DialogMenuAct dialog = host.last(DialogMenuAct.class);
        // Texts are read before the click, so the result is the menu as it opened.
        List<String> texts = AppHost.texts(dialog.getWindow().getDecorView(), new ArrayList<>());
        // Every TextView whose text matches is clicked, not just the first. If none matches,
        // nothing is clicked and no error is raised.
        for (View b : find(dialog.findViewById(R.id.ll_root), View.class, new ArrayList<>()))
            if (b instanceof android.widget.TextView && ((android.widget.TextView) b).getText().toString().equals(host.app.getString(item)))
                b.performClick();
        host.run(1500);
        return texts;
    }

    static List<String> rows(CrewsListAct act) {
        ListView list = act.findViewById(R.id.linearLayout);
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            out.add(String.join(" ", AppHost.texts(adapter.getView(i, null, list), new ArrayList<>())).trim());
        return out;
    }

    static <T extends View> List<T> find(View v, Class<T> cls, List<T> out) {
        // Depth-first, a parent before its children. The same out list is filled and returned.
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), cls, out);
        return out;
    }
}
