/*
 * Shows one order with an action button and a refuse button. Callers set the mode through
 * setOrderData. update resolves the order from givenOrder, the current order or the Orders lists,
 * fills OrderInfoView, and chooses the button labels and visibility. onClick dispatches by viewAct
 * to Orders, Network or Core. While resumed, the fragment is registered as Orders' current order
 * view and reports its type, park id and order id through IOrderView.
 */
package ru.zenrenix.www.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Order;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.R;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.Enums.OrderViewActEnum;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.view.OrderInfoView;

/**
 * Окно заказа: сведения о заказе и действия с ним (взять, на месте, в машине, отказ)
 */
public class OrderFragment extends CommonFragment implements Orders.IOrderView {

    private int index;
    /**
     * None means nothing to show, so update returns early until setOrderData sets a mode.
     */
    private OrderViewActEnum viewAct = OrderViewActEnum.None;
    private int parkId;
    private Order order;
    /**
     * When set, this replaces the lookup by index. It is not saved in instance state, so after
     * recreation the order is looked up again by mode, index and park.
     */
    private OrderListItem givenOrder;

    private OrderInfoView orderInfoView;
    private Button actionButton;
    private Button refuseButton;

    public void setOrderData(int index, OrderViewActEnum viewAct, int parkId) {
        this.index = index;
        this.viewAct = viewAct;
        this.parkId = parkId;
        this.givenOrder = null;
        // Both overloads redraw at once, and update returns early if the view does not exist yet.
        update();
    }

    public void setOrderData(int index, OrderViewActEnum viewAct, OrderListItem order) {
        this.index = index;
        this.viewAct = viewAct;
        this.parkId = 0;
        this.givenOrder = order;
        update();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        orderInfoView = view.findViewById(R.id.fragment_order_info);
        actionButton = view.findViewById(R.id.fragment_order_action);
        refuseButton = view.findViewById(R.id.fragment_order_refuse);
        actionButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        // Restores the mode after recreation, but givenOrder is not restored.
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("index");
            viewAct = OrderViewActEnum.value(savedInstanceState.getInt("viewNumber"));
            parkId = savedInstanceState.getInt("parkId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", index);
        // Saved as a number and rebuilt with OrderViewActEnum.value.
        outState.putInt("viewNumber", viewAct.getNumber());
        outState.putInt("parkId", parkId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while visible, and cleared again in onPause.
        Orders.setCurrentShowOrderView(this);
        update();
    }

    @Override
    public void onPause() {
        super.onPause();
        Orders.setCurrentShowOrderView(null);
    }

    private boolean isCurrent() {
        // Both current and inside modes show the driver's active order.
        return viewAct.isCurrentOrder() || viewAct.isInside();
    }

    private void updateOrder() {
        if (givenOrder != null) {
            order = givenOrder;
        } else if (isCurrent()) {
            // Falls back to the taximeter's order data when Orders has no current order.
            order = Orders.getCurrentOrder() != null ? Orders.getCurrentOrder() : Core.getTaximeterData().getOrderData();
        } else {
            // A positive park id takes the order from that park's list. Zero or less looks it up
            // by mode and index.
            order = parkId <= 0 ? Orders.getOrderByTypeAndIndex(viewAct, index)
                    : Orders.getOrderByParkIdAndIndex(parkId, index);
        }
    }

    @Override
    public void update() {
        if (getView() == null || viewAct == OrderViewActEnum.None) {
            return;
        }
        updateOrder();
        // If the order is gone, finish leaves the screen.
        if (order == null) {
            finish();
            return;
        }

        // Order state only matters for the active order, so other modes use None.
        Enums.OrderState state = isCurrent() ? Core.getTaximeterData().getOrderState() : Enums.OrderState.None;
        orderInfoView.setActivity(getActivity());
        orderInfoView.setOrder(order, state, false);

        int actionText = 0;
        String actionString = null;
        switch (viewAct) {
            case GetOrder:
            case TakePreOrder:
            case RequestOrder:
                // For these modes the label comes from Orders. A null label hides the button.
                actionString = Orders.getFastGetOrderButtonText(getActivity(), getOrder());
                break;
            case InQueueOrder:
                actionText = R.string.s_accept;
                break;
            case CurrentOrder:
            case InsideOrder:
                if (state.isConfirmedOrAccepted()) {
                    actionText = R.string.s_im_here;
                } else if (state.isAtPlace()) {
                    actionText = R.string.inside;
                }
                break;
            default:
                break;
        }
        // A ready string takes precedence over the resource id. For example, InQueueOrder has no
        // string, so it shows the s_accept text.
        if (actionString == null && actionText != 0) {
            actionString = getString(actionText);
        }
        setViewVisibility(actionButton, actionString != null);
        actionButton.setText(actionString);

        // Refusal is shown for the active order when its state is not none or border and not
        // inside, and always for my pre-orders and queued orders.
        boolean canRefuse = (isCurrent() && state.isNotNoneOrBorder() && !state.isInside())
                || viewAct.isMyPreOrder() || viewAct.isInQueueOrder();
        setViewVisibility(refuseButton, canRefuse);
        refuseButton.setText(R.string.btn_refusal);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until an order is loaded and the fragment is attached.
        if (order == null || getActivity() == null) {
            return;
        }
        if (v.getId() == R.id.fragment_order_action) {
            switch (viewAct) {
                case GetOrder:
                case RequestOrder:
                    Orders.onClickFastGetOrderButton(getActivity(), getOrder());
                    break;
                case TakePreOrder:
                    Network.getInstance().sendGetPreOrder(order.id);
                    break;
                case InQueueOrder:
                    // The view is redrawn after the queue call because the buttons may change.
                    Orders.getOrderInQueue(true, getOrder());
                    update();
                    break;
                default:
                    // Any other mode acts on the active order: if already at the place it moves to
                    // inside, otherwise it marks arrival.
                    if (Core.getTaximeterData().getOrderState().isAtPlace()) {
                        Core.insideOrder(false);
                    } else {
                        Orders.atPlace(getActivity());
                    }
                    break;
            }
        } else if (v.getId() == R.id.fragment_order_refuse) {
            // The two flags tell cancelOrder whether this is a pre-order or a queued order.
            Core.cancelOrder(getActivity(), order.id, viewAct.isMyPreOrder(), viewAct.isInQueueOrder());
        }
    }

    @Override
    public void finish() {
        // Does nothing when backKeyDown returns true, when the host is not MainActivity, or when
        // the fragment is not visible.
        if (backKeyDown() || !(getActivity() instanceof MainActivity) || !isVisible()) {
            return;
        }
        // Goes to order navigation if an order still exists, otherwise goes home.
        if (Core.isExistOrder()) {
            ((MainActivity) getActivity()).setNavigationToOrder(false);
        } else {
            ((MainActivity) getActivity()).home();
        }
    }

    @Override
    public OrderViewActEnum getType() {
        return viewAct;
    }

    @Override
    public int getParkId() {
        return parkId;
    }

    @Override
    public int getOrderId() {
        // Returns 0 while no order is loaded.
        return order != null ? order.id : 0;
    }

    @Override
    public OrderListItem getOrder() {
        // Returns null when the order is a plain Order, such as the taximeter data.
        return order instanceof OrderListItem ? (OrderListItem) order : null;
    }
}
