/*
 * Shows one order list, selected by a list code (parkId), through an OrderListAdapter and a
 * handler that Orders uses to signal new data. register binds a fresh adapter to the ListView and
 * starts requests for the code with that handler. While the list is empty it shows a loading
 * dialog once. unregister stops the requests and drops the handler. Static fields record whether a
 * list has been shown and the code of the last resumed one, which OrderHomeFragment reads to
 * restore its panel selection.
 */
package ru.zenrenix.www.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.R;
import ru.zenrenix.www.misc.OrderListAdapter;
import ru.zenrenix.www.utils.Logger;

public class OrderListFragment extends CommonFragment {
    private OrderListAdapter orderListAdapter;
    private int parkId = 0;
    private ProgressDialog indicator;
    private boolean isShowedDialog = false;
    /**
     * Shared by all instances: the code of the last resumed list, compared by the static is*
     * checks against -2, -3 and -4.
     */
    private static int curParkId;
    public static boolean isShowedOrderList = false;
    private TextView noData;
    private ListView listView;

    /**
     * A message whose what equals this list's code means data arrived and refreshes the view; any
     * other message makes Orders start a new request for this code with the same handler.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == parkId){
                update();
            } else {
                Orders.startRequestOrder(parkId, this);
            }
        }
    };

    public void setParkId(int parkId) {
        // Switching code on a bound list moves the requests: the old code is unregistered before
        // the field changes and the new one is registered after. Before the first register only
        // the field is set.
        if (orderListAdapter != null && orderListAdapter.getParkId() != parkId){
            unregister();
            this.parkId = parkId;
            register();
        } else {
            this.parkId = parkId;
        }
    }

    /**
     * -1 means no adapter is bound.
     */
    public int getCount() {
        return orderListAdapter == null ? -1 : orderListAdapter.getCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noData = view.findViewById(R.id.tv_no_data);
        listView = view.findViewById(R.id.lv_orders);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause drops the adapter, so every resume registers again; the dialog check and request
        // start below then repeat what register did.
        if (orderListAdapter == null || orderListAdapter.getParkId() != parkId) {
            register();
        }
        isShowedOrderList = true;
        curParkId = parkId;
        if (orderListAdapter.isEmpty() && !isShowedDialog && Orders.isNeedShowLoadingDialog(parkId)) {
            showLoadingDialog();
        } else {
            closeLoadingDialog();
            update();
        }
        Orders.startRequestOrder(parkId, handler);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so the next onResume rebinds; requests keep running until onDetach or a code
        // change.
        orderListAdapter = null;
    }

    public static Boolean isShowingOrderList() {
        return isShowedOrderList && isMyOrders();
    }

    @Override
    public void update() {
        // Code 0 is the unset default, so update does nothing.
        if(parkId == 0){
            return;
        }
        Logger.info("update orderListAdapter");
        if (orderListAdapter == null || orderListAdapter.getParkId() != parkId) {
            register();
        }
        closeLoadingDialog();
        orderListAdapter.notifyDataSetChanged();
        // The empty message shows only with no rows, and its text follows the static curParkId,
        // not this instance's code.
        noData.setVisibility(orderListAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        if (isPrior()) {
            noData.setText(R.string.s_no_prior_orders);
        } else if (isMyPrior()) {
            noData.setText(R.string.s_no_my_prior_orders);
        } else if (isMyQueueOrders()) {
            noData.setText(R.string.s_no_my_orders);
        } else {
            noData.setText(R.string.s_no_orders);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Failures while unregistering are logged so detaching still completes.
            unregister();
        }catch (Exception e){
            Logger.error(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("parkId", parkId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // The adapter is null at this point, so setParkId only stores the code; onResume then
            // registers it.
            setParkId(savedInstanceState.getInt("parkId"));
            isShowedOrderList = true;
        }
    }

    private void register() {
        // Needs the ListView from onViewCreated.
        orderListAdapter = new OrderListAdapter(parkId, getActivity());

        listView.setAdapter(orderListAdapter);

        if (orderListAdapter.isEmpty() && !isShowedDialog && Orders.isNeedShowLoadingDialog(parkId)) {
            showLoadingDialog();
        } else {
            closeLoadingDialog();
            update();
        }
        Orders.startRequestOrder(parkId, handler);
    }

    private void unregister() {
        Orders.stopRequestOrder(parkId);
        Core.setOrdersListAct(null);
        Orders.deletParkOrdersHandler(parkId);
    }

    private void showLoadingDialog() {
        indicator = new ProgressDialog(getActivity());
        indicator.setMessage(getResources().getString(R.string.s_load_settings));
        indicator.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        indicator.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        indicator.show();
        // Never reset in this class, so the dialog appears at most once per instance.
        isShowedDialog = true;
    }

    private void closeLoadingDialog() {
        if (indicator != null) {
            try {
                // An IllegalArgumentException from dismiss is logged instead of thrown, and the
                // reference is dropped either way.
                indicator.dismiss();
            } catch (IllegalArgumentException e) {
                Logger.error(e);
            }
            indicator = null;
        }
    }

    private static Boolean isMyOrders() {
        return curParkId == -3 || curParkId == -4;
    }

    public static Boolean isMyPrior() {
        return curParkId == -3;
    }

    public static Boolean isPrior() {
        return curParkId == -2;
    }

    public static Boolean isMyQueueOrders() {
        return curParkId == -4;
    }

}
