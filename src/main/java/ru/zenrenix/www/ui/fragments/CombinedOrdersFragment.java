/*
 * Displays one combined order either as a list of its sub-orders or as its visible route points.
 * Two tabs switch between these views and remember the choice in Preferences. setData, or restored
 * saved state, picks the order: the current one, or one found by view type or park id plus index.
 * update resolves that order again, refreshes both adapters and the action buttons, and calls
 * finish when there is no order or nothing left to show. Row buttons advance a sub-order or a
 * route stop and reload adapter data; whether they and the call and taximeter buttons appear
 * depends on isWork.
 */
package ru.zenrenix.www.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.NavigatorManager;
import ru.zenrenix.www.Order;
import ru.zenrenix.www.OrderList;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.interfaces.UpdateListener;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.RoutePoints;
import ru.zenrenix.www.service.TaximeterData;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.view.EclipsingTextView;
import ru.zenrenix.www.view.SimpleButton;

public class CombinedOrdersFragment extends CommonFragment implements UpdateListener {

    /**
     * Preferences key storing which tab was last shown; true (the default) means the sub-order
     * list.
     */
    private final String IS_SHOW_LIST = "isShowList";
    /**
     * index, viewType and parkId together identify the shown order; they are saved and restored
     * across recreation.
     */
    private int index;
    private Enums.OrderViewActEnum viewType;
    private int parkId;
    private CombinedOrdersAdapter listAdapter;
    private RouteAdapter routeAdapter;

    /**
     * Resolved again on every update by updateOrder; both adapters read their data from it.
     */
    private Order order = null;

    public CombinedOrdersFragment() {
    }

    /**
     * True when the order is the current or inside order, or its id equals the taximeter's order
     * id, and the taximeter's state is none of new, accepted or none. For example, with a matching
     * id but an accepted state, the result is false and the work buttons stay hidden.
     */
    private boolean isWork() {

        TaximeterData t = Core.getTaximeterData();

        return (viewType.isCurrentOrder() || viewType.equals(Enums.OrderViewActEnum.InsideOrder)
                || t != null && order.id == t.getOrderId())
                && t != null && !t.getOrderState().isNewOrder() && !t.getOrderState().isAccepted() && !t.getOrderState().isNone();
    }

    /**
     * Must run before the fragment is shown; update calls finish while viewType is still null.
     */
    public void setData(int index, Enums.OrderViewActEnum viewType, int parkId) {
        this.viewType = viewType;
        this.index = index;
        this.parkId = parkId;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_combined_orders, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both adapters are built here, before onResume calls update, so they may start empty
        // until order is resolved.
        listAdapter = new CombinedOrdersAdapter(getActivity());
        routeAdapter = new RouteAdapter(getActivity());

        // Reopens the tab that was last selected, defaulting to the list.
        if (Preferences.getBoolean(IS_SHOW_LIST, true))
            showList();
        else
            showRoute();

        // All six clicks are dispatched by id in onClick below.
        view.findViewById(R.id.btn_info).setOnClickListener(this);
        view.findViewById(R.id.btn_route).setOnClickListener(this);
        view.findViewById(R.id.btn_call).setOnClickListener(this);
        view.findViewById(R.id.btn_taximeter).setOnClickListener(this);
        view.findViewById(R.id.tabList).setOnClickListener(this);
        view.findViewById(R.id.tabRoute).setOnClickListener(this);

    }


    @Override
    public void onResume() {
        super.onResume();
        update();
        // Registered only while resumed; onPause clears it so Core stops calling update on a
        // paused screen.
        Core.setUpdateCobinedListListener(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        Core.setUpdateCobinedListListener(null);
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("index", index);
        // The enum is stored by number and mapped back through Enums.OrderViewActEnum.value on
        // restore.
        savedInstanceState.putInt("viewNumber", viewType.getNumber());
        savedInstanceState.putInt("parkId", parkId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On recreation, the saved values replace whatever setData supplied, then the screen is
        // refreshed.
        if (savedInstanceState != null) {
            int index = savedInstanceState.getInt("index");
            int viewNumber = savedInstanceState.getInt("viewNumber");
            int parkId = savedInstanceState.getInt("parkId");
            this.index = index;
            this.viewType = Enums.OrderViewActEnum.value(viewNumber);
            this.parkId = parkId;
            update();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_info:
                // While the order is in progress, the inside-order view opens; otherwise the order
                // is opened by index, view type and park.
                if (isWork())
                    Orders.showOrderView(getActivity(), Enums.OrderViewActEnum.InsideOrder);
                else
                    Orders.showOrderView(getActivity(), index, viewType, parkId);
                break;
            case R.id.btn_route:
                Enums.OrderState state;
                Order o = this.order;

                // The state is fixed to Inside, so with it visibleSource is true, because the
                // None/NewOrder condition cannot hold.
                state = Enums.OrderState.Inside;

                boolean visibleDest = ServerSettings.isVisibleDestAdr(state, false);
                boolean visibleSource = ServerSettings.isUseShortSourceAddressBeforeAccept() && (state.isNone() || state.isNewOrder()) ? false : true;

                // A null route is passed when the source address is hidden.
                RoutePoints route = visibleSource ? new RoutePoints(o.route) : null;

                NavigatorManager.startNavigator(getActivity(), route, visibleDest, state);

                break;
            case R.id.btn_call:
                Core.makeDispCall();
                break;
            case R.id.btn_taximeter:
                showTaximeter();
                break;
            case R.id.tabList:
                // Tab clicks act only when they change the current tab.
                if (!Preferences.getBoolean(IS_SHOW_LIST, true))
                    showList();
                break;
            case R.id.tabRoute:
                if (Preferences.getBoolean(IS_SHOW_LIST, true))
                    showRoute();
                break;


            default:
                break;
        }
    }

    public void update() {
        // With no view, or no viewType from setData or saved state, nothing can be shown.
        if (getView() == null || viewType == null) {
            finish();
            return;
        }
        updateOrder();

        // updateOrder has already called finish when it found no order.
        if (order == null)
            return;
        // Leaves when there are no sub-orders and no active order at all.
        if (order.combinedOrders.isEmpty() && !Core.isExistOrder()) {
            finish();
            return;
        }
        // Adapter data is reloaded before each notify, so rows reflect the order just resolved.
        updateControl(getView());
        listAdapter.updateData();
        listAdapter.notifyDataSetChanged();
        routeAdapter.updateData();
        routeAdapter.notifyDataSetChanged();

        // With no sub-orders left but an order still active, the taximeter screen opens.
        if (order.combinedOrders.isEmpty())
            showTaximeter();
    }

    private void updateControl(View v) {
        if (v == null)
            return;
        // The route button depends only on the navigator preference; call and taximeter need
        // isWork, and call also needs a dispatcher phone.
        setViewVisibility(R.id.btn_route, Preferences.isUseNavigator());
        setViewVisibility(R.id.btn_call, isWork() && Core.isNotEmptyDispPhone());
        setViewVisibility(R.id.btn_taximeter,   isWork());
    }

    private void showList() {
        View v = getView();
        if (v == null)
            return;

        // Persisted so the next onViewCreated reopens this tab; both tabs share one ListView and
        // swap its adapter.
        Preferences.setValue(IS_SHOW_LIST, true);
        v.findViewById(R.id.tabList).setBackgroundResource(R.drawable.sel_tab_row_blue);
        v.findViewById(R.id.tabRoute).setBackgroundResource(R.drawable.sel_tab_row);
        ((ListView) v.findViewById(R.id.list)).setAdapter(listAdapter);

    }

    private void showRoute() {
        View v = getView();
        if (v == null)
            return;

        Preferences.setValue(IS_SHOW_LIST, false);
        v.findViewById(R.id.tabList).setBackgroundResource(R.drawable.sel_tab_row);
        v.findViewById(R.id.tabRoute).setBackgroundResource(R.drawable.sel_tab_row_blue);
        ((ListView) v.findViewById(R.id.list)).setAdapter(routeAdapter);
    }


    private void showTaximeter() {
        Core.showTaximeter(getActivity());
    }

    // Takes the current order, or the order at the given index of the list or park
    private void updateOrder() {
        // For the current order, Orders.getCurrentOrder is preferred and the taximeter's order
        // data is the fallback; otherwise a parkId of 0 means lookup by view type.
        if (viewType.isCurrentOrder())
            order = Orders.getCurrentOrder() != null ? Orders.getCurrentOrder() : Core.getTaximeterData().getOrderData();
        else
            order = parkId == 0 ? Orders.getOrderByTypeAndIndex(viewType, index)
                    : Orders.getOrderByParkIdAndIndex(parkId, index);

        // Calls finish only while attached to an activity.
        if (order == null && getActivity() != null)
            finish();
    }


    /**
     * Lists the order's combined sub-orders with source, destination and an action button per row.
     */
    class CombinedOrdersAdapter extends BaseAdapter {

        private Activity activity;
        /**
         * Holds the same object as order.combinedOrders, assigned by updateData.
         */
        private OrderList list;

        CombinedOrdersAdapter(Activity activity) {
            this.activity = activity;
            updateData();
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public String getItem(int position) {
            // Rows read the list directly, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = getRowByConvertView(position, convertView);

            try {
                // Bounds check guards against a list that shrank since getCount was read.
                if (v != null && list != null && position < list.size()) {
                    OrderListItem ol = list.getList().get(position);
                    // Even positions use the day selector and odd ones the gray selector, giving
                    // alternating rows.
                    v.setBackgroundResource(position % 2 == 0 ? R.drawable.sel_row_day : R.drawable.sel_row_gray);
                    EclipsingTextView text = (EclipsingTextView) v.findViewById(R.id.tv_source);
                    text.setText(ol.sourceAddress);

                    text = (EclipsingTextView) v.findViewById(R.id.tv_dest);
                    text.setText(ol.destAddress);

                    configureButton(ol, (SimpleButton) v.findViewById(R.id.btn_fast));

                }
            } catch (Exception e) {
                // On any binding error, logs it, reloads from order and redraws.
                Logger.error(e);
                updateData();
                notifyDataSetChanged();

            }


            return v;
        }

        private void updateData() {
            if (order != null)
                list = order.combinedOrders;

        }

        private View getRowByConvertView(int position, View convertView) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.compound_order_item, null);
                // The click listener is attached once at inflation; the position tag is refreshed
                // on every bind, so a recycled row opens the right sub-order.
                convertView.setOnClickListener(onClickListener);
            }
            convertView.setTag(position);
            return convertView;
        }

        private void configureButton(OrderListItem ol, SimpleButton btn) {

            // The result is a string resource id; 0 hides the button, since it is shown only for a
            // positive id while isWork holds.
            int text = ol.getTextForNextButton(getResources().getBoolean(R.bool.use_coorp));

            btn.setText(text);
            btn.setEnabled(true);

            // Tag holds the sub-order id, which the click handler looks up with list.getByID.
            btn.setTag(ol.id);
            btn.setVisibility(text > 0 && isWork() ? View.VISIBLE : View.GONE);
            btn.setOnClickListener(btnClickListener);

        }

        private View.OnClickListener btnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer id = (Integer) v.getTag();
                OrderListItem ol = list.getByID(id);

                // Advances this sub-order to its next step, then re-reads the list from order.
                Orders.nextCombinedPart(getActivity(), ol.id, ol.gprsState, true);

                updateData();
            }
        };


        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer it = (Integer) v.getTag();

                // The back key returns to this combined list through MainActivity, passing the
                // same index, viewType and parkId.
                Orders.showPartOrderViewAct(order.id, list.getByIndex(it), new BackKeyListener() {
                    @Override
                    public boolean backKeyDown() {
                        MainActivity.combinedOrderList(index, viewType, parkId);
                        return true;
                    }
                });
            }
        };
    }

    /**
     * Lists only the visible route points of the order in their own RoutePoints, reused between
     * refreshes.
     */
    class RouteAdapter extends BaseAdapter {

        private Activity activity;
        private RoutePoints list;

        RouteAdapter(Activity activity) {
            this.activity = activity;
            updateData();
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public RoutePoint getItem(int position) {
            // Out-of-range or missing data yields null, and getView then binds nothing for that
            // row.
            return (list != null) && (position < list.size()) ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = getRowByConvertView(convertView);
            try {
                RoutePoint route = getItem(position);
                if (v != null && route != null) {
                    v.setBackgroundResource(position % 2 == 0 ? R.drawable.sel_row_day : R.drawable.sel_row_gray);
                    TextView tv = (TextView) v.findViewById(R.id.tv_type);
                    tv.setText(route.getTypeText());
                    tv.setTextColor(route.getTypeColor(activity));

                    EclipsingTextView text = (EclipsingTextView) v.findViewById(R.id.tv_point_name);
                    text.setText(route.name);

                    text = (EclipsingTextView) v.findViewById(R.id.tv_client_name);
                    text.setText(route.clientName);
                    // The client name line is hidden when it is null or "".
                    text.setVisibility(route.clientName != null && !route.clientName.equals("") ? View.VISIBLE : View.GONE);

                    configureButton(position, route, (SimpleButton) v.findViewById(R.id.btn_fast));

                }
            } catch (Exception e) {
                Logger.error(e);
                updateData();
                notifyDataSetChanged();
            }

            return v;
        }

        /**
         * Clears and refills the same list object, so positions index the filtered points, not
         * order.route.
         */
        private void updateData() {
            if (list != null)
                list.clear();
            else
                list = new RoutePoints();

            if (order != null)
                for (RoutePoint p : order.route) {
                    if (p.isVisble()) {
                        list.add(p);
                    }

                }
        }

        private View getRowByConvertView(View convertView) {
            if (convertView == null)
                convertView = activity.getLayoutInflater().inflate(R.layout.route_item, null);

            return convertView;
        }

        private void configureButton(int position, RoutePoint p, SimpleButton btn) {

            boolean useCoorp = getResources().getBoolean(R.bool.use_coorp);

            btn.setText(p.getTextForButton(useCoorp));
            btn.setEnabled(true);

            // The position tag indexes this filtered list in the click handler.
            btn.setTag(position);
            btn.setVisibility(isWork() && p.isVisibleFastButton() ? View.VISIBLE : View.GONE);
            btn.setOnClickListener(btnClickListener);

        }

        private View.OnClickListener btnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer i = (Integer) v.getTag();
                RoutePoint p = list.get(i);

                // Only for the current order: a stop point switches the taximeter into stopping
                // mode and marks the point, while a got-in or got-out point advances its
                // sub-order; for other orders the rows are just redrawn.
                if (viewType.isCurrentOrder()) {

                    if (p.type.isStop()) {
                        Core.getTaximeterData().startStoppingMode();
                        p.setStop();
                    } else if (p.type.isGotInOrGotOut())
                        Orders.nextCombinedPart(getActivity(), p.orderId, p.gprsState, true);

                    updateData();

                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Doesn't close anything by itself; when attached and visible it calls
     * setNavigationToOrder(false) on MainActivity.
     */
    public void finish() {
        if (getActivity() != null && this.isVisible())
            ((MainActivity) getActivity()).setNavigationToOrder(false);

    }
}
