/*
 * Shows the parking list on the home screen. update rebuilds it from Core.getParkingList with a
 * click handler and marks the current parking. The fragment is Core's park update listener only
 * while resumed. Clicking a parking opens a DialogMenuAct menu of id-coded items, and the chosen
 * id either registers in the queue, opens the park's orders in the parent HomeFragment, or
 * requests crew info and opens the crew list.
 */
package ru.zenrenix.www.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.R;
import ru.zenrenix.www.misc.ParkingItem;
import ru.zenrenix.www.misc.TMDriverClasses.ListItem;
import ru.zenrenix.www.ui.CrewsListAct;
import ru.zenrenix.www.ui.DialogMenuAct;
import ru.zenrenix.www.view.ParkButton;
import ru.zenrenix.www.view.ParkingFlipList;

/**
 * Стоянки домашнего окна: по нажатию на стоянку - встать в очередь, заказы стоянки, экипажи на стоянке
 */
public class ParkFragment extends CommonFragment {
    /**
     * Menu item ids. The title item uses 0, which matches no case.
     */
    private static final int MENU_REGISTER = 1;
    private static final int MENU_ORDERS = 2;
    private static final int MENU_CREWS = 3;

    private ParkingFlipList parksList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_park, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parksList = view.findViewById(R.id.parksList);
        // create runs once the view exists, before update fills it.
        parksList.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        Core.setUpdateParkListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Core.setUpdateParkListener(null);
    }

    @Override
    public void update() {
        // Skipped before the view is created or while no parking list is loaded.
        if (parksList == null || Core.getParkingList() == null)
            return;
        // Each click reads the ParkingItem back from the clicked ParkButton.
        parksList.setParkingList(Core.getParkingList(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showParkMenu(((ParkButton) v).getParkingItem());
            }
        });
        parksList.setCurrentParkingItemId(Core.getCurrentParkingId());
    }

    private void showParkMenu(final ParkingItem park) {
        if (getActivity() == null || park == null)
            return;
        ArrayList<ListItem> items = new ArrayList<>();
        // The first item shows the park name with id 0, so choosing it does nothing.
        items.add(new ListItem(0, park.name));
        // The queue option is left out for the park the driver is already registered at.
        if (park.id != Core.getCurrentParkingId())
            items.add(new ListItem(MENU_REGISTER, getString(R.string.into_queue)));
        items.add(new ListItem(MENU_ORDERS, getString(R.string.s_park_orders)));
        items.add(new ListItem(MENU_CREWS, getString(R.string.s_crews_from_park)));
        DialogMenuAct.show(getActivity(), items, (resultCode, data) -> {
            // The returned data is cast to ListItem, and its id picks the action.
            switch (((ListItem) data).id) {
                case MENU_REGISTER:
                    Network.getInstance().sendParkingRegister(park.id);
                    break;
                case MENU_ORDERS:
                    // Has an effect only when this fragment is nested in a HomeFragment.
                    if (getParentFragment() instanceof HomeFragment)
                        ((HomeFragment) getParentFragment()).orders(park.id);
                    break;
                case MENU_CREWS:
                    // The crew info request is sent before the crew list screen opens.
                    Network.getInstance().sendParkInfoReq(park.id);
                    CrewsListAct.show(getActivity());
                    break;
            }
        });
    }
}
