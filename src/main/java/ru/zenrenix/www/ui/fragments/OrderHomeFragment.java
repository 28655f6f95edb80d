/*
 * Hosts the order screen: one child fragment at a time in the order-home container, chosen from
 * the current taximeter data, plus a navigation panel whose items switch between the current-order
 * view (1), the queue list (2), the priority list (3) and the alarm (4). While resumed it listens
 * to ShiftManager.updateOrderSubject and registers itself with Orders. Each emission calls
 * update(), which re-enables panel items and reruns setFirstFragment. Children are looked up by
 * tag before placement, so an existing one is reused or refreshed rather than stacked, and the
 * back key steps down through this state before leaving for the home screen.
 */
package ru.zenrenix.www.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Photo.PhotoStorage;
import ru.zenrenix.www.Storage.Shift.ShiftManager;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.service.TaximeterData;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.view.AnimLongClickView;
import ru.zenrenix.www.view.OrderHomeNavigationPanel;

/**
 * NOTE: фрагмент для отображения таксометра и инофрмации по заказу
 */
public class OrderHomeFragment extends CommonFragment {
    /**
     * List codes handed to OrderListFragment.setParkId; -3 and -4 are the same values
     * OrderListFragment tests in isMyPrior and isMyQueueOrders, so the two files must stay in
     * step.
     */
    private static final int my_prior_code = -3;
    private static final int queue_code = -4;
    /**
     * Tags passed to replaceFragment and findFragmentByTag; a lookup by tag decides whether a
     * child is reused, refreshed or placed again.
     */
    private static final String TAG_TAXIMETER = "FRAGMENT_TAXIMETER";
    private static final String TAG_HAND_SUM_ORDER = "FRAGMENT_HAND_SUM";
    private static final String TAG_BILL = "FRAGMENT_BILL";
    private static final String TAG_ONE_BUTTON = "FRAGMENT_ONE_BUTTON";
    private static final String TAG_COMBINED_ORDERS = "FRAGMENT_COMBINED_ORDERS";
    private static final String TAG_MY_ORDER = "FRAGMENT_MY_ORDER";
    private static final String TAG_ORDER_LIST_PRIOR = "FRAGMENT_ORDER_LIST_MY_PRIOR";
    private static final String TAG_ORDER_LIST_QUEUE = "FRAGMENT_ORDER_LIST_MY_QUEUE";
    /**
     * One reused instance whose content is set through setButton or setText just before each
     * placement.
     */
    private OneButtonFragment oneButtonFragment;
    /**
     * Cached children, reassigned to whatever instance is found under their tag so that later
     * isVisible checks refer to the fragment actually shown.
     */
    private CombinedOrdersFragment combinedOrdersFragment;
    private OrderFragment orderFragment;
    private OrderListFragment orderListFragmentQueue;
    private OrderListFragment orderListFragmentPrior;
    OrderHomeNavigationPanel orderHomeNavPanel;
    private Disposable orderDisposable;
    /**
     * Panel item that was selected before the alarm was pressed; 0 means no alarm detour is
     * pending. onResume restores it and backKeyDown clears it.
     */
    private int prevItemIdAlarm = 0;

    public OrderHomeFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_order, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both list fragments are created once per view, each fixed to its list code; they are
        // placed only later by queueOrders or prior.
        orderListFragmentQueue = new OrderListFragment();
        orderListFragmentQueue.setParkId(OrderHomeFragment.queue_code);
        orderListFragmentPrior = new OrderListFragment();
        orderListFragmentPrior.setParkId(OrderHomeFragment.my_prior_code);
        oneButtonFragment = new OneButtonFragment();

        orderHomeNavPanel = view.findViewById(R.id.nav_panel);
        orderHomeNavPanel.subject();
        orderHomeNavPanel.setOnClickListener(new OrderHomeNavigationPanel.OnPanelClickListener() {
            @Override
            public void onClickBack() {
                // Runs the full back chain, then forces item 1 as selected whatever that chain
                // showed.
                backKeyDown();
                orderHomeNavPanel.updateSelectedItem(1);
            }

            @Override
            public void onClickQueue() {
                queueOrders();
                orderHomeNavPanel.updateSelectedItem(2);
            }

            @Override
            public void onClickPrior() {
                priorClick();
            }

            @Override
            public void onClickAlarm(boolean isLongClick) {
                // The previous item is stored only when the alarm is not already selected.
                // Example: on the queue (2), the alarm stores 2 and selects 4; a second press sees
                // 4 and keeps 2 stored.
                if(orderHomeNavPanel.getSelectedItem() != 4) {
                    prevItemIdAlarm = orderHomeNavPanel.getSelectedItem();
                }
                Core.alarm();
                // A long click raises the alarm without moving the selection.
                if(!isLongClick)
                    orderHomeNavPanel.updateSelectedItem(4);
            }
        });

        if(getActivity()!=null) {
            ((MainActivity) getActivity()).updateMenuButtons();
        }

        updateAlarmButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lives from onResume to onPause; every emission reruns update() on the main thread, and
        // an error is only logged, which ends the subscription until the next resume.
        orderDisposable = ShiftManager.updateOrderSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> update(), throwable -> Logger.error("orderDisposable "+throwable.getMessage()));

        // Detaching and reattaching the current child rebuilds its view so it redraws with fresh
        // data.
        CommonFragment of = (CommonFragment) myFragmentManager.findFragmentById(R.id.fragment_order_home_container);
        if (of != null) {
            // NOTE: обновить данные в фрагменте
            myFragmentManager.beginTransaction().detach(of).attach(of).commit();
            // Reads static state from OrderListFragment, true when the last resumed list was the
            // priority (-3) or queue (-4) one; the panel selection is then brought back in line
            // with that list.
            if(OrderListFragment.isShowingOrderList()) {
                of.update();
                updateMyOrdersItem();
            }
        }

        // A pending alarm detour wins; otherwise, when priority orders must be shown, open the
        // priority list or keep the showing one and disable items 1, 2 and 4; otherwise pick the
        // child from the order state.
        if(prevItemIdAlarm != 0) {
            orderHomeNavPanel.updateSelectedItem(prevItemIdAlarm);
        } else if(Core.needShowPriorOrders()){
            if(!OrderListFragment.isShowingOrderList()) {
                priorClick();
            } else {
                updateMyOrdersItem();
            }
            updateMenuItems(false);
        } else {
            if(!OrderListFragment.isShowingOrderList()) {
                setFirstFragment();
            } else {
                updateMyOrdersItem();
            }
        }
        // Orders holds this reference only while resumed; onPause clears it.
        Orders.setOrderHomeFragment(this);
    }

    @Override
    public void onPause() {
        Logger.info("OHF OnPause()");
        super.onPause();
        // The field is nulled only when it was still live; an already disposed subscription stays
        // referenced until onResume overwrites it.
        if (orderDisposable != null) {
            if (!orderDisposable.isDisposed()) {
                orderDisposable.dispose();
                orderDisposable =null;
            }
        }
        Orders.setOrderHomeFragment(null);
    }

    @Override
    public void update() {
        // The alarm button is refreshed even when the early return below skips the rest.
        updateAlarmButton();
        if(myFragmentManager == null || Core.getTaximeterData() ==null) {
            return;
        }
        // While priority orders must be shown, items 1, 2 and 4 are disabled, otherwise enabled.
        updateMenuItems(!Core.needShowPriorOrders());
        setFirstFragment();
    }

    // BACK
    @Override
    public boolean backKeyDown() {
        TaximeterData taximeterData = Core.getTaximeterData();
        // If the base class or the current child consumes the key, nothing here runs.
        if (!super.backKeyDown() && !backKeyDownCurrentFragment()) {
            // The first match consumes the key: an active combined order with entries always
            // returns to the combined list; then a pending alarm detour is cleared with item 0
            // selected; then, with an order present, leaving a list, the combined list or an
            // inside-state order view goes back to setFirstFragment.
            if(taximeterData != null && taximeterData.getOrderData() != null
                    && taximeterData.getOrderData().isCombinedOrders
                    && !taximeterData.getOrderData().combinedOrders.isEmpty()) {
                combinedOrderList();
                return true;
            } else if(prevItemIdAlarm != 0) {
                prevItemIdAlarm = 0;
                orderHomeNavPanel.updateSelectedItem(0);
                return true;
            } else if (isExistOrder() && (isVisiblePriorOrQueue() || OrderListFragment.isShowingOrderList())) {
                prevItemIdAlarm = 0;
                setFirstFragment();
                return true;
            } else if (isExistOrder() && this.combinedOrdersFragment != null && this.combinedOrdersFragment.isVisible()) {
                prevItemIdAlarm = 0;
                setFirstFragment();
                return true;
            }else if (isExistOrder() && this.orderFragment != null && this.orderFragment.isVisible() && taximeterData.getOrderState() == Enums.OrderState.Inside) {
                prevItemIdAlarm = 0;
                setFirstFragment();
                return true;
            }
            // finish returns false when this fragment is detached or not visible, leaving the key
            // to the caller.
            return this.finish();
        } else {
            return true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The panel selection is saved here and reapplied in onActivityCreated after recreation.
        outState.putInt("orderHomeNavPanel", orderHomeNavPanel.getSelectedItem());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            int selectedItem = savedInstanceState.getInt("orderHomeNavPanel");
            orderHomeNavPanel.updateSelectedItem(selectedItem);
        }
    }

    private void setFirstFragment() {
        // While priority orders must be shown and there is no order, the current child is left as
        // it is.
        if (Core.needShowPriorOrders() && !isExistOrder()) {
            return;
        }
        if (isExistOrder()) {
            TaximeterData td = Core.getTaximeterData();
            // For an order inside or at the border: a terminated state shows the bill; an active
            // combined order shows its list unless that list is already visible, in which case
            // nothing changes; a hand-sum order shows HandSumFragment; anything else shows the
            // taximeter. An order in any other state shows OrderFragment.
            if (td.getOrderState().isInside() || td.getOrderState().isBorder()) {
                if(td.getState().isTerminated()) {
                    bill();
                } else if(td.getOrderData().isCombinedOrders && !td.getOrderData().combinedOrders.isEmpty()
                        && (this.combinedOrdersFragment == null || !this.combinedOrdersFragment.isVisible())) {
                    Logger.info("OHF show combinedOrderList");
                    combinedOrderList();
                } else if(td.getOrderData().isCombinedOrders && !td.getOrderData().combinedOrders.isEmpty()
                        && (this.combinedOrdersFragment != null && this.combinedOrdersFragment.isVisible())) {
                    // combined orders list is already shown
                } else if(td.getOrderData().handSum){
                    handSumOrder();
                } else {
                    Logger.info("OHF show taximeter");
                    taximeter();
                }
            } else {
                order();
            }
        } else {
            // NOTE: по рабочей смене
            if(ServerSettings.isUseBorder()){
                border();
            } else {
                showNotOrderText();
            }
        }
        updateAlarmButton();
        // Item 1 is selected after every pass, even when a list was selected before.
        if (orderHomeNavPanel != null) {
            orderHomeNavPanel.updateSelectedItem(1);
        }
        // A blocked driver, or a pending photo requirement with no order, sends the app home;
        // finish does nothing unless this fragment is visible.
        if(Core.getDriverBlock()) {
            finish();
        }
        else if(PhotoStorage.getInstance().isNeedPlanOrExpress() && !Core.isExistOrder()) {
            finish();
        }
    }

    /**
     * True only when taximeter data exists and reports an order; the order branches below rely on
     * this before reading Core.getTaximeterData().
     */
    private boolean isExistOrder() {
        TaximeterData taximeterData = Core.getTaximeterData();
        return taximeterData != null && taximeterData.isExistOrder();
    }

    /**
     * Either the taximeter child or the hand-sum child counts as the meter being shown.
     */
    public boolean isTaximeterVisible() {
        CommonFragment taximeterFragment = (CommonFragment) myFragmentManager.findFragmentByTag(TAG_TAXIMETER);
        CommonFragment handSumTaximeterFragment = (CommonFragment) myFragmentManager.findFragmentByTag(TAG_HAND_SUM_ORDER);
        return Core.getTaximeterData()!= null
                && ((taximeterFragment!=null && taximeterFragment.isVisible())
                || (handSumTaximeterFragment!=null && handSumTaximeterFragment.isVisible()));
    }

    private boolean isVisiblePriorOrQueue() {
        return (orderListFragmentQueue != null && orderListFragmentQueue.isVisible())
                || (orderListFragmentPrior != null && orderListFragmentPrior.isVisible());
    }

    /**
     * Leaves through MainActivity only while attached and visible, and returns whether it did.
     */
    public boolean finish() {
        if(getActivity() != null && isVisible()){
            ((MainActivity) getActivity()).setNavigationToHome();
            ((MainActivity) getActivity()).home();
            return true;
        }
        return false;
    }

    // queue
    private void queueOrders() {
        // Placement happens only when nothing is registered under the queue tag, so repeated
        // clicks do not place the list again.
        CommonFragment currentQueueFragment = (CommonFragment) myFragmentManager.findFragmentByTag(OrderHomeFragment.TAG_ORDER_LIST_QUEUE);
        if (currentQueueFragment == null) {
            replaceFragment(R.id.fragment_order_home_container, orderListFragmentQueue, OrderHomeFragment.TAG_ORDER_LIST_QUEUE);
        }
    }

    // prior

    private void prior() {
        CommonFragment currentPriorFragment = (CommonFragment) myFragmentManager.findFragmentByTag(OrderHomeFragment.TAG_ORDER_LIST_PRIOR);
        if (currentPriorFragment == null) {
            replaceFragment(R.id.fragment_order_home_container, orderListFragmentPrior, OrderHomeFragment.TAG_ORDER_LIST_PRIOR);
        }
    }

    private void priorClick() {
        prior();
        orderHomeNavPanel.updateSelectedItem(3);
    }

    /**
     * Uses OrderListFragment's static curParkId: the priority list for -3, the queue list for
     * anything else.
     */
    private void updateMyOrdersItem() {
        if (OrderListFragment.isMyPrior()) {
            priorClick();
        } else {
            orderHomeNavPanel.updateSelectedItem(2);
            queueOrders();
        }
    }

    // COMBINED ORDERS
    public void combinedOrderList() {
        // Defaults: order id 0, the current-order action and fragment id 0.
        combinedOrderList(0, Enums.OrderViewActEnum.CurrentOrder, 0);
    }

    /**
     * Reuses the fragment already registered under the combined tag and replaces only when none
     * exists, so setData reaches the instance that is, or is about to be, shown.
     */
    public void combinedOrderList(int orderId, Enums.OrderViewActEnum tempOrderAct, int fragmentId) {
        if (combinedOrdersFragment == null) {
            combinedOrdersFragment = new CombinedOrdersFragment();
        }
        CommonFragment combinedOrderFragment = (CommonFragment) myFragmentManager.findFragmentByTag(TAG_COMBINED_ORDERS);
        if (combinedOrderFragment == null) {
            replaceFragment(R.id.fragment_order_home_container, combinedOrdersFragment, TAG_COMBINED_ORDERS);
        } else {
            combinedOrdersFragment = (CombinedOrdersFragment) combinedOrderFragment;
        }
        combinedOrdersFragment.setData(orderId, tempOrderAct, fragmentId);
    }

    // NOTE: показать заказ для подтверждения
    public boolean order(int orderId, Enums.OrderViewActEnum tempOrderAct, OrderListItem orderListItem) {
        // Same reuse-or-replace pattern as combinedOrderList, then hands the order to the chosen
        // instance; always returns true.
        if (orderFragment == null) {
            orderFragment = new OrderFragment();
        }
        CommonFragment orderFr = (CommonFragment) myFragmentManager.findFragmentByTag(TAG_MY_ORDER);
        if (orderFr == null) {
            replaceFragment(R.id.fragment_order_home_container, orderFragment, TAG_MY_ORDER);
        } else {
            orderFragment = (OrderFragment) orderFr;
        }
        orderFragment.setOrderData(orderId, tempOrderAct, orderListItem);
        return true;
    }

    public boolean order() {
        CommonFragment fr = (CommonFragment) myFragmentManager.findFragmentByTag(TAG_MY_ORDER);

        // A visible tagged fragment that the cached field does not point to is adopted and only
        // refreshed. In any other case the cached or new instance is placed again, even when it is
        // already showing.
        if (fr != null && fr.isVisible() && (orderFragment == null || !orderFragment.isVisible())) {
            orderFragment = (OrderFragment) fr;
            orderFragment.setOrderData(-1, Enums.OrderViewActEnum.CurrentOrder, 0);
            return true;
        }
        if (orderFragment == null) {
            orderFragment = new OrderFragment();
        }
        replaceFragment(R.id.fragment_order_home_container, orderFragment, TAG_MY_ORDER);
        orderFragment.setOrderData(-1, Enums.OrderViewActEnum.CurrentOrder, 0);
        return true;
    }

    public void handSumOrder() {
        // A new fragment is built on each call but used only when no visible one under the tag can
        // be updated in place.
        replaceOrUpdate(TAG_HAND_SUM_ORDER, new HandSumFragment());
    }

    private void border() {
        // The click opens border type selection through Core.
        oneButtonFragment.setButton(getString(R.string.menu_border),
                R.drawable.sel_rounding_button_green,
                v -> Core.showSelectBorderType(getActivity()));
        replaceOrUpdate(TAG_ONE_BUTTON, oneButtonFragment);
    }

    private void showNotOrderText() {
        Logger.info("MainActivity showNotOrderText");
        oneButtonFragment.setText(getString(R.string.s_no_my_order));
        replaceOrUpdate(TAG_ONE_BUTTON, oneButtonFragment);

    }

    public void taximeter() {
        replaceOrUpdate(TAG_TAXIMETER, new TaximeterFragment());
    }

    public void bill() {
        replaceOrUpdate(TAG_BILL, new BillFragment());
    }

    /**
     * A visible fragment under the tag is refreshed in place with update(). The one-button tag is
     * always placed again, so content set just before by setButton or setText reaches the screen
     * through a fresh replace. Any exception is logged and swallowed.
     */
    private void replaceOrUpdate(String TAG_NAME,
                                 CommonFragment newFragment) {
        Logger.info("replaceOrUpdate OHF " + TAG_NAME + " " + newFragment + " " + myFragmentManager.getFragments());
        try {
            // NOTE: If necessary  update the existing find fragment
            CommonFragment fr = (CommonFragment) myFragmentManager.findFragmentByTag(TAG_NAME);
            if (fr != null &&
                    !TAG_NAME.equals(TAG_ONE_BUTTON) && fr.isVisible()) {
                fr.update();
            } else {
                replaceFragment(R.id.fragment_order_home_container, newFragment, TAG_NAME);
            }
        } catch(Exception e){
            Logger.error(e);
        }
    }

    private void updateAlarmButton() {
        // Skipped when the panel or the view does not exist.
        if (orderHomeNavPanel != null && getView() != null){
            orderHomeNavPanel.updateAlarmButton((AnimLongClickView) getView().findViewById(R.id.topmostView));
        }
    }

    /**
     * Toggles items 1, 4 and 2 together; item 3, the priority list, is left unchanged.
     */
    private void updateMenuItems(boolean flag) {
        orderHomeNavPanel.setEnabled(1, flag);
        orderHomeNavPanel.setEnabled(4, flag);
        orderHomeNavPanel.setEnabled(2, flag);
    }
}
