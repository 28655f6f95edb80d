/*
 * Shows the crews parked at the park chosen in Core as a list, refreshed while the fragment is
 * resumed. A timer asks the server for that park's info whenever a connection exists, and
 * parkingCrewsHandler redraws the adapter when Network delivers a message to it. The handler is
 * registered in onCreateView and onResume and cleared in onPause, with the timer started and
 * stopped alongside it. Rows read Core.getParkingCrews() directly through getListItem and
 * getListCount. Tapping a row with a non-empty name opens a chat with that driver when driver
 * messages are enabled.
 */
package ru.zenrenix.www.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.EverySecTimer;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.TMDriverApplication;
import ru.zenrenix.www.core.data.database.AppDatabase;
import ru.zenrenix.www.core.presentation.navigation.RouterMediatorImpl;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.ui.fragments.CommonFragment;

public class CrewsListFragment extends CommonFragment {
    private TextView noData;

    private CrewListAdapter crewListAdapter;

    /**
     * Sets itself as the Network handler again before redrawing, so the registration is in place
     * for the next message.
     */
    private final Handler parkingCrewsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Network.getInstance().setParkingCrewsHandler(this);
            update();
        }
    };

    private final EverySecTimer timer = new EverySecTimer(5000) {
        @Override
        public void onTick() {
            // Nothing is sent while there is no server connection, so ticks made offline are
            // skipped rather than queued.
            if (Network.getInstance().isConnectionServer()) {
                Network.getInstance().sendParkInfoReq(Core.getCrewsListParkId());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers the handler from view creation onward; onResume registers it again after
        // onPause has cleared it.
        Network.getInstance().setParkingCrewsHandler(parkingCrewsHandler);

        return inflater.inflate(R.layout.fragment_crew_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        noData = (TextView) view.findViewById(R.id.tv_no_data);

        ListView crewListView = (ListView) view.findViewById(R.id.lv_crews);
        crewListAdapter = new CrewListAdapter();
        crewListView.setAdapter(crewListAdapter);

        // Here the label is shown only for a null list; update() later also shows it when the list
        // is empty.
        setViewVisibility(noData, Core.getParkingCrews() == null);
    }

    /**
     * The trimmed name is used to look up the driver id in the local database on the io scheduler,
     * and the caller waits for the result before passing the id and name to the router. An
     * out-of-range position gives a null item, so nothing happens; an empty name or driver
     * messages being off also do nothing.
     */
    protected void onClickItem(int position) {
        TMDriverClasses.CarListItem cli = (TMDriverClasses.CarListItem) getListItem(position);
        if (cli != null
                && ServerSettings.isDriverMessages()
                && !cli.name.isEmpty()) {
            String driverName = cli.name.trim();
            AppDatabase db = AppDatabase.Companion.getInstance(TMDriverApplication.getInstance());
            long driverId = Single.fromCallable(() -> db.getDriverDao().getDriverInstance(driverName).getId())
                    .subscribeOn(Schedulers.io())
                    .blockingGet();
            RouterMediatorImpl.INSTANCE.navigateToChatDriver(requireContext(), driverId, driverName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Network.getInstance().setParkingCrewsHandler(parkingCrewsHandler);

        // Polling runs only between onResume and onPause, in step with the handler registration.
        timer.start();
    }

    @Override
    public void onPause() {
        super.onPause();

        timer.stop();

        Network.getInstance().setParkingCrewsHandler(null);
    }

    @Override
    public void update() {
        crewListAdapter.notifyDataSetChanged();

        // Shows the no-data label when the list holds zero crews and hides it otherwise.
        noData.setVisibility(Core.getParkingCrews().size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens CrewsListAct; returns false instead of throwing when no activity can be resolved.
     */
    public static boolean show(Context context) {
        try {
            context.startActivity(new Intent(context, CrewsListAct.class));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    protected int getTextNotDataResource() {
        return R.string.s_no_crews;
    }

    protected int getRowLayoutResource() {
        return R.layout.simple_list_1row;
    }

    protected Object getListItem(int position) {
        // Returns null for a null list or any position outside 0..size-1, such as the -1 produced
        // for a row with no Integer tag.
        if (Core.getParkingCrews() == null || position < 0 || position >= Core.getParkingCrews().size()) return null;
        return Core.getParkingCrews().get(position);
    }

    protected int getListCount() {
        return Core.getParkingCrews() != null ? Core.getParkingCrews().size() : 0;
    }

    protected void configureView(int position, View row) {
        TMDriverClasses.CarListItem cli = (TMDriverClasses.CarListItem) getListItem(position);
        // A row whose position has no item keeps the text it already had.
        if (cli != null) {
            TextView tv = row.findViewById(R.id.text);
            tv.setText(cli.toString());
        }
    }

    private class CrewListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return getListCount();
        }

        @Override
        public Object getItem(int position) {
            return getListItem(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        // The row position is kept in the view tag
        private final View.OnClickListener m_onClickListener = v -> {
            // A non-Integer tag becomes -1, which getListItem turns into null, so the click does
            // nothing.
            int position = v.getTag() instanceof Integer ? (Integer) v.getTag() : -1;
            onClickItem(position);
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Padding is set only on a freshly inflated row; a recycled convertView already has
            // it.
            if (row == null) {
                row = getLayoutInflater().inflate(getRowLayoutResource(), null);
                row.setPadding((int) Math.round(getResources().getDimension(R.dimen.standard_margin)), 0, 0, 0);
            }
            // The tag is written on every call because a recycled row may still hold the position
            // it was last bound to.
            row.setTag(position);
            row.setOnClickListener(m_onClickListener);

            configureView(position, row);

            return row;
        }
    }
}
