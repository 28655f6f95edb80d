/*
 * Keeps all order state in static fields and coordinates it: per-park order lists, the current
 * order with one shared countdown timer, the order history page, and the ids and times of the last
 * confirm, accept and at-place actions, which are written to a private XML file. Incoming lists
 * pass through setParkingOrderList, which replaces list contents, pushes counts to the
 * BehaviorSubjects and messages any Handler registered for that park. User actions send network
 * requests, record timestamps and switch the taximeter's order state. startTimerByOrderState then
 * picks the matching countdown, while startRequestOrder and stopRequestOrder run park subscription
 * or polling.
 */
package ru.zenrenix.www;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.util.SparseArray;

import io.reactivex.subjects.BehaviorSubject;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.Storage.Market.Market;
import ru.zenrenix.www.Storage.Market.MarketsStorage;
import ru.zenrenix.www.media.SoundEvents;
import ru.zenrenix.www.media.SoundWrapper;
import ru.zenrenix.www.misc.ClientGroupsAccess;
import ru.zenrenix.www.misc.DriverInfo;
import ru.zenrenix.www.misc.Enums.GPRSOrderStateEnum;
import ru.zenrenix.www.misc.Enums.MeetingLogoTypeEnum;
import ru.zenrenix.www.misc.Enums.OrderState;
import ru.zenrenix.www.misc.Enums.OrderViewActEnum;
import ru.zenrenix.www.misc.ImageObj;
import ru.zenrenix.www.misc.OrdersHistoryList;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.ui.OrderHistListAct;
import ru.zenrenix.www.ui.OrderRatingActivity;
import ru.zenrenix.www.ui.OrdersListAct;
import ru.zenrenix.www.ui.fragments.CommonFragment.BackKeyListener;
import ru.zenrenix.www.ui.fragments.OrderHomeFragment;
import ru.zenrenix.www.utils.DialogMsg;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;
import ru.zenrenix.www.utils.UtilsKt;

import static java.util.Objects.isNull;

public class Orders {

    /**
     * The order being worked on, or null when there is none; the timers, isNeedAtPlace and
     * setAcceptState read it directly, and the last two need it non-null.
     */
    private static OrderListItem currentOrder;
    /**
     * One countdown shared by the confirm, accept and at-place modes; each set*TimerSettings stops
     * the previous instance before replacing it, so only the newest mode ticks through this field.
     */
    private static EverySecTimer timer;

    /**
     * Seconds allowed to confirm a new order, already reduced by 3 in setTimeoutNewOrder; 0 means
     * startTimerByOrderState starts no confirm countdown.
     */
    private static int timeoutNewOrder;
    /**
     * Local clock time, in ms, at which the timeout was set; calcConfirmTimer measures elapsed
     * time from here.
     */
    private static long newOrderTime;

    private static OrdersHistoryList ordersHistoryList;
    /**
     * One-shot receiver for the next history reply: setOrdersHistoryList messages it once and then
     * drops it, so each history request must store a new one.
     */
    private static Handler ordersHistoryHandler;
    private static boolean enableRefuseAfterConfirm = true;
    /**
     * View currently showing an order, or null; used to finish that view when its order vanishes
     * from a list, times out or is refused.
     */
    private static IOrderView currentShowOrderView;
    /**
     * Order id for which the accept button was used; -1 after the current order is cleared,
     * persisted by saveOrderTimes, and used by isNeedAtPlace and checkNeedCloseOrderViewAct.
     */
    private static int usedAcceptButtonOrderId;
    /**
     * Order id taken with minute 0 by getOrder or confirmOrder; it is never written to the times
     * file, so it only lives in memory.
     */
    private static int usedAtPlaceButtonOrderId;
    private static OrderHomeFragment orderHomeFragment;
    /**
     * Order id that lastAcceptOrderTime belongs to; getLastAcceptOrderTime returns 0 for any other
     * id.
     */
    private static int lastAcceptOrderId;
    private static long lastAcceptOrderTime;
    /**
     * Set from the local clock when accept state is entered; getEnableRefuseAfterConfirm counts
     * seconds since this value.
     */
    private static long lastAcceptServerOrderTime;
    /**
     * Order id that lastConfirmOrderTime applies to; 0 makes that deadline apply to every order
     * id.
     */
    private static int lastConfirmOrderId;
    private static int lastAtPlaceOrderId;
    /**
     * A deadline in server-clock ms, compared against Core.getServerCurrentTimeMillis in
     * getLastConfirmOrderSeconds.
     */
    private static long lastConfirmOrderTime;
    private static long lastAtPlaceOrderTime;
    /**
     * Starts empty, so getMinutesTemplatesSize returns 0 and getLastMinutesTemplates falls back to
     * 0 until the array is set.
     */
    private static int[] minutesTemplates = {};
    /**
     * 60 * 10 * 1000 = 600,000 ms, so a finished order can be rated for ten minutes after its end.
     */
    private static final long RATING_FINISH_TIME = 60 * 10 * 1_000L;


    /**
     * Order offered for rating; setRatingForLastOrder clears it once a rating for it is sent, so
     * each order is rated at most once.
     */
    private static Order lastOrder = null;

    private static ImageObj meetingLogo = null;

    /**
     * Lists keyed by park id and created on first access; the negative keys -1 to -5 hold the
     * special lists used by the getters below.
     */
    private static SparseArray<OrderList> orderListMap = new SparseArray<>();
    /**
     * Handler per park id that setParkingOrderList messages after that park's list changes.
     */
    private static SparseArray<Handler> parkOrdersHandlerMap = new SparseArray<>();
    /**
     * Items handed to isChanged when a new queue list is compared with the stored one; entries are
     * only appended here.
     */
    private static ArrayList<OrderListItem> rejectOrderListItems = new ArrayList<>();

    public static void setOrderHomeFragment(OrderHomeFragment orderHomeFragment) {
        Orders.orderHomeFragment = orderHomeFragment;
    }

    private static void addParkOrdersHandler(int parkId, Handler handler) {
        parkOrdersHandlerMap.put(parkId, handler);
    }

    public static void deletParkOrdersHandler(int parkId) {
        parkOrdersHandlerMap.delete(parkId);
    }

    static void deleteAllParkOrdersHandler() {
        parkOrdersHandlerMap.clear();
    }

    /**
     * Resolves a view type and position to an order: current and inside views use the current
     * order, the list types read their fixed park lists, and any other type reads the list of
     * currentParkId. For CombinedOrder the index is looked up with getByID, so it is treated as an
     * order id, taken from the current order's combined list or, when there is no current order,
     * from the taximeter's order data.
     */
    public static OrderListItem getOrderByTypeAndIndex(OrderViewActEnum ovae, int index) {
        switch (ovae) {
            case CurrentOrder:
            case InsideOrder:
                return getCurrentOrder();

            case OrderHistory:
                return ordersHistoryList.getByIndex(index);

            case MyPreOrder:
                return getMyPriorOrdersList().getByIndex(index);

            case InQueueOrder:
                return getQueueOrderList().getByIndex(index);

            case RequestOrder:
                return getParkingOrderList(-5).getByIndex(index);

            case CombinedOrder:
                if (currentOrder != null) {
                    return getCurrentOrder().combinedOrders.getByID(index);
                } else {
                    return Core.getTaximeterData().getOrderData().combinedOrders.getByID(index);
                }

            default:
                return getParkingOrderList(currentParkId).getByIndex(index);
        }
    }

    public static OrderListItem getOrderListItemFromHistory(int id) {
        return UtilsKt.requireNotNull(ordersHistoryList.getByID(id));
    }

    /**
     * Creates an empty list on first request, so the result is never null and every later call for
     * that id returns the same instance whose contents setParkingOrderList replaces through
     * setList.
     */
    public static OrderList getParkingOrderList(int parkId) {
        if (orderListMap.get(parkId) == null) {
            orderListMap.put(parkId, new OrderList(parkId));
        }
        return orderListMap.get(parkId);
    }

    /**
     * When the subscribed park is -1 and parks are hidden, counts the loaded -1 list; otherwise
     * uses the length of Core.ordersWOParkParking.orders, with a null array counted as 0. Any
     * exception is logged and reported as 0.
     */
    private static int getFreeOrdersCount() {
        try {
            return (requestOrderParkId == -1 && ServerSettings.isDontShowParks()) ? (getParkingOrderList(-1).size())
                    : (Core.ordersWOParkParking.orders != null ? Core.ordersWOParkParking.orders.length
                    : 0);
        } catch (Exception e) {
            Logger.error(e);
            return 0;
        }
    }

    /**
     * Same choice as getFreeOrdersCount, but for park -2 and Core.freePriorOrdersParking.
     */
    private static int getPriorOrdersCount() {
        try {
            return (requestOrderParkId == -2 && ServerSettings.isDontShowParks()) ? (getParkingOrderList(-2).size())
                    : (Core.freePriorOrdersParking.orders != null ? Core.freePriorOrdersParking.orders.length
                    : 0);
        } catch (Exception e) {
            Logger.error(e);
            return 0;
        }
    }

    /**
     * Unlike getParkingOrderList this does not create a list, so an unseen park id gives null
     * instead of an empty entry in the map.
     */
    public static OrderListItem getOrderByParkIdAndIndex(int parkId, int index) {
        OrderList orderList = orderListMap.get(parkId);
        return orderList != null ? orderList.getByIndex(index) : null;
    }

    /**
     * Only the queue list (-4) is searched and every entry with that id is updated; id is unboxed
     * for the comparison, so it must not be null.
     */
    public static void updateOrderBorderGuidInList(Integer id, String guid) {
        OrderList orderList = orderListMap.get(-4);
        if (orderList != null) {
            for (OrderListItem oli : orderList.getList()) {
                if (oli.id == id) {
                    oli.borderGUID = guid;
                }
            }
        }
    }

    public static OrderList getQueueOrderList() {
        return getParkingOrderList(-4);
    }

    private static OrderList getMyPriorOrdersList() {
        return getParkingOrderList(-3);
    }

    /**
     * The queue (-4) and my-prior (-3) lists are left as they are; any other park gets a fresh
     * empty list through setParkingOrderList, so counts, handlers and the open order view react as
     * to a real update.
     */
    private static void clearParkingOrderList(int parkId) {
        if (parkId != -3 && parkId != -4) {
            setParkingOrderList(new OrderList(parkId));
        }
    }

    /**
     * Entry point for every received list: replaces the stored list for its park id, updates the
     * matching count subject and notifies the park's handler. Park -4 is also checked for changes
     * and sound alerts, and park -5 opens its orders at once when it has any.
     */
    public static void setParkingOrderList(OrderList orderList) {
        int parkId = orderList.getParkId();
        Logger.info("setParkingOrderList " + parkId + " size " + orderList.size());

        // Sorted before anything else, so the stored list and all the checks below see the same
        // final order.
        orderList.sort();
        ArrayList<OrderListItem> list = orderList.getList();

        boolean checkCurrentOrder;
        if (parkId == -4) {
            // Must run before setList at the end, because it compares the stored queue with the
            // incoming one; after replacement they would be equal.
            checkQueueOrderList(list);
            // When the taximeter already holds an order that appears in the new queue list, that
            // entry gets the taximeter's borderGUID and checkCurrentOrder turns false, which skips
            // the queue count update and next-order check below for this call.
            if (Core.getTaximeterData() != null && Core.getTaximeterData().getOrderData() != null) {
                checkCurrentOrder = true;
                for (OrderListItem oli : list) {
                    if (oli.id == Core.getTaximeterData().getOrderData().id) {
                        oli.borderGUID = Core.getTaximeterData().getOrderData().borderGUID;
                        checkCurrentOrder = false;
                    }
                }
            } else {
                checkCurrentOrder = true;
            }
            // Also compares against the stored list before it is replaced, so the sound plays for
            // new content only.
            if (getQueueOrderList().isNeedNotification(list)) {
                SoundWrapper.getInstance().playEvent(SoundEvents.IncomingOrder);
            }
        } else {
            checkCurrentOrder = true;
        }

        getParkingOrderList(parkId).setList(list);

        // Lists -3 and -4 feed the combined my-orders count; any other id, -5 included, becomes
        // currentParkId, which the default lookups and getOrderById use.
        if (parkId == -3 || parkId == -4) {
            sendMyOrdersSize();
        } else {
            currentParkId = parkId;
        }
        if (parkId == -1) {
            freeSizeSubject.onNext(getFreeOrdersCount());
        } else if (parkId == -2) {
            priorsSizeSubject.onNext(getPriorOrdersCount());
        } else if (parkId == -3) {
            myPriorsSizeSubject.onNext(getMyPriorOrdersList().size());
        } else if (parkId == -4 && checkCurrentOrder) {
            queuesSizeSubject.onNext(getQueueOrderList().size());
            Core.checkAndShowNextNotConfirmOrderInQueue();
        } else if (parkId == -5 && orderList.size() > 0) {
            if (orderList.size() == 1) {
                MainActivity.order(0, OrderViewActEnum.getOrderViewActEnumByParkId(parkId), parkId, () -> ((MainActivity) MainActivity.thisActivity).home());
            } else {
                OrdersListAct.show(Core.getMainActivity(), parkId);
            }
        }

        // The handler gets an empty message whose what field is the park id.
        Handler parkOrdersHandler = parkOrdersHandlerMap.get(parkId);
        if (parkOrdersHandler != null) {
            parkOrdersHandler.sendEmptyMessage(parkId);
        }
        // Runs after the list is replaced, so the open view is checked against the new contents.
        checkNeedCloseOrderViewAct(orderList);
    }

    /**
     * Counts my prior orders, queued orders and one more when the taximeter holds an order; for
     * example 2 priors, 1 queued and an active order give 4.
     */
    public static void sendMyOrdersSize() {
        int result = getMyPriorOrdersList().size() + getQueueOrderList().size();
        if (Core.getTaximeterData().isExistOrderAndTaximeter()) {
            result++;
        }
        myOrdersSizeSubject.onNext(result);
    }


    /**
     * Requests client and order logos only for a non-border current order that carries the
     * configured meeting attribute, and only when no logo is held yet or force is set; the loop
     * stops after the first match so each logo is requested once. The crew-group logo is requested
     * whenever a meeting attribute is configured, even without a current order.
     */
    public static void requestMeetingLogo(boolean force) {
        if (currentOrder != null && !currentOrder.isBorderOrder && (meetingLogo == null || force) && ServerSettings.getMeetingAttribute() > 0) {
            for (int i : currentOrder.attributes) {
                if (ServerSettings.getMeetingAttribute() == i) {
                    Network.getInstance().sendGetMeetingLogo(MeetingLogoTypeEnum.Client.getValue(), currentOrder.clientId);
                    Network.getInstance().sendGetMeetingLogo(MeetingLogoTypeEnum.Order.getValue(), currentOrder.id);
                    break;
                }
            }
        }
        if (ServerSettings.getMeetingAttribute() > 0) {
            Network.getInstance().sendGetMeetingLogo(MeetingLogoTypeEnum.CrewGroup.getValue(), DriverInfo.crewGroupId);
        }
    }

    /**
     * Prefers the order's logo, falls back to DriverInfo.meetingLogo and returns null when neither
     * exists; a logo whose data is empty counts as missing.
     */
    public static ImageObj getCurrentLogo() {
        return !isNull(meetingLogo) && meetingLogo.getData().length > 0 ? meetingLogo :
                (!isNull(DriverInfo.meetingLogo) && DriverInfo.meetingLogo.getData().length > 0 ? DriverInfo.meetingLogo : null);
    }

    static void sendFreeAndPriorOrdersSize() {
        freeSizeSubject.onNext(getFreeOrdersCount());
        priorsSizeSubject.onNext(getPriorOrdersCount());
    }

    /**
     * Finishes the open order view when its order no longer appears in the new list for the same
     * park, or in any list when the view belongs to park -5. Orders the driver has just confirmed,
     * marked at place or taken with the accept or at-place button are kept open. Example: a view
     * of order 17 in park 5 and a new park-5 list without 17 close the view and show the toast,
     * since 5 >= -2; views of parks -3, -4 and -5 close without the toast. No view gives id 0,
     * which never passes the check.
     */
    private static void checkNeedCloseOrderViewAct(OrderList orderList) {
        int curOrderId = currentShowOrderView != null ? currentShowOrderView.getOrderId() : 0;
        int curParkId = currentShowOrderView != null ? currentShowOrderView.getParkId() : 0;

        if (lastConfirmOrderId != curOrderId && lastAtPlaceOrderId != curOrderId && usedAcceptButtonOrderId != curOrderId && usedAtPlaceButtonOrderId != curOrderId &&
                (orderList.getParkId() == curParkId || curParkId == -5) && curOrderId > 0) {
            boolean isExistShowingOrder = orderList.isExist(curOrderId);
            if (!isExistShowingOrder) {
                closeOrderView();
                if (curParkId >= -2) {
                    Core.showToast(R.string.you_no_time);
                }
            }
        }
    }

    /**
     * A queue that goes from empty to filled shows the "created" toast; otherwise a changed queue
     * shows the "changed" toast and finishes the open view only if it shows a confirmed in-queue
     * order that is still in the new list.
     */
    private static void checkQueueOrderList(ArrayList<OrderListItem> list) {
        OrderList queueOrderList = getQueueOrderList();

        if (queueOrderList.isEmpty() && !list.isEmpty()) {
            Core.showToastLong(R.string.s_create_in_queue_order_list, -1);
        } else if (queueOrderList.isChanged(list, rejectOrderListItems)) {
            Core.showToastLong(R.string.s_change_in_queue_order_list, -1);

            if (currentShowOrderView != null && currentShowOrderView.getType() != null &&
                    currentShowOrderView.getType().equals(OrderViewActEnum.InQueueOrder) &&
                    currentShowOrderView.getOrder() != null && currentShowOrderView.getOrder().isConfirmed() &&
                    list.contains(currentShowOrderView.getOrder())) {
                currentShowOrderView.finish();
            }
        }
    }

    /**
     * Looks only in the list of currentParkId, so an id from another park returns whatever getByID
     * gives for a missing id.
     */
    public static OrderListItem getOrderById(int id) {
        return getParkingOrderList(currentParkId).getByID(id);
    }

    static void addRejectOrderListItem(OrderListItem oli) {
        rejectOrderListItems.add(oli);
    }

    public static OrderListItem getCurrentOrder() {
        return currentOrder;
    }

    /**
     * Replaces the current order and keeps the taximeter in step. When both old and new orders
     * exist, local flags carry over, the change text for the taximeter is built and a client
     * change or meeting-attribute change is detected to refresh the logo. Clearing the order
     * resets button ids, may close the order in Core and stops the timer.
     */
    public static void setCurrentOrder(OrderListItem order) throws CloneNotSupportedException {
        StringBuilder changeText = new StringBuilder();
        boolean changeClient = false;
        if (currentOrder != null && order != null) {
            // Copied from the old order so the client-absent flag and combined flag set locally
            // survive a server update of the same order.
            order.clientAbsent = currentOrder.clientAbsent;
            order.isCombinedOrders = currentOrder.isCombinedOrders;
            changeText = currentOrder.getChangeText(Core.getApplication(), order);
            currentOrder.route.equals(order.route);
            changeClient = currentOrder.isClientChanged(order.clientId, order.customer);
            boolean isMeetingAttributeChanged = false;
            if (ServerSettings.getMeetingAttribute() > 0) {
                isMeetingAttributeChanged = currentOrder.isMeetingAttributeChanged(order.attributes);
            }
            // The market city is kept only when the update is for the same order id and the old
            // order had one.
            if (currentOrder.marketCity != null && currentOrder.id == order.id) {
                order.marketCity = currentOrder.marketCity;
            }

            changeClient = changeClient || isMeetingAttributeChanged;
        }
        if (order == null) {
            currentOrder = null;
        } else {
            // Also counts as a client change when there was no order before, so the first order
            // always triggers a forced logo request.
            changeClient = changeClient || currentOrder == null;
            currentOrder = (OrderListItem) order.clone();
        }

        if (currentOrder == null) {
            usedAcceptButtonOrderId = -1;
            usedAtPlaceButtonOrderId = -1;
            // Core.closeOrder runs only when the taximeter state is not border and its order data
            // has an empty borderGUID.
            if (!Core.getTaximeterData().getOrderState().isBorder()
                    && Core.getTaximeterData().getOrderData().borderGUID.isEmpty()) {
                Core.closeOrder();
            }
            stopTimer();
        } else {
            Core.setOrderChangedDataInTaximeter(currentOrder, changeText);

            if (changeClient) {
                requestMeetingLogo(true);
            }
        }
        // Runs in both branches, so the my-orders count reflects the added or removed current
        // order.
        sendMyOrdersSize();
    }

    /**
     * Confirm countdown: each tick reports the seconds left for the current order. Once the count
     * reaches 0 or below with an order still present, it closes the view, stops itself, clears the
     * current order and sets the taximeter state to None. iOnTick may be null, in which case only
     * the expiry logic runs.
     */
    public static void setConfirmTimerSettings(IOnTick iOnTick) {
        if (timer != null) {
            timer.stop();
        }
        timer = new EverySecTimer() {
            @Override
            public void onTick() {
                int timeSec = calcConfirmTimer();
                if (iOnTick != null && getCurrentOrder() != null) {
                    iOnTick.onTick(getCurrentOrder().id, timeSec);
                }
                if (timeSec <= 0 && getCurrentOrder() != null) {
                    closeOrderView();
                    stop();
                    try {
                        setCurrentOrder(null);
                    } catch (CloneNotSupportedException e) {
                        Logger.error(e);
                    }
                    Core.getTaximeterData().setOrderState(OrderState.None);
                }
            }
        };
        timer.startNow();
    }

    /**
     * Accept countdown: only reports calcAcceptTimer for the current order each tick and never
     * stops itself or changes state.
     */
    public static void setAcceptTimerSettings(IOnTick iOnTick) {
        if (timer != null) {
            timer.stop();
        }
        timer = new EverySecTimer() {
            @Override
            public void onTick() {
                if (iOnTick != null && getCurrentOrder() != null) {
                    iOnTick.onTick(getCurrentOrder().id, calcAcceptTimer(currentOrder));
                }
            }
        };
        timer.startNow();
    }

    /**
     * At-place countdown that also starts waiting while the taximeter is not yet waiting. With the
     * start-waiting state enabled, a prior order starts waiting once its time is below zero and
     * any other order starts when its needStartWaiting flag is set; without that setting, waiting
     * starts once the time drops below zero.
     */
    public static void setAtPlaceTimerSettings(IOnTick iOnTick) {
        if (timer != null) {
            timer.stop();
        }
        timer = new EverySecTimer() {
            @Override
            public void onTick() {
                int timeSec = calcAtPlaceTimer(currentOrder);
                if (iOnTick != null && getCurrentOrder() != null) {
                    iOnTick.onTick(getCurrentOrder().id, timeSec);
                }

                if (!Core.getTaximeterData().getState().isWaiting() && currentOrder != null) {
                    if (ServerSettings.isUseStartWaitingOrderState()) {
                        if (currentOrder.isPrior) {
                            if (timeSec < 0) {
                                startWaiting(currentOrder);
                            }
                        } else if (currentOrder.needStartWaiting) {
                            startWaiting(currentOrder);
                        }
                    } else if (timeSec < 0) {
                        startWaiting(currentOrder);
                    }
                }
            }
        };
        timer.startNow();
    }

    public static int getTimeoutNewOrder() {
        return timeoutNewOrder;
    }

    /**
     * A nonzero timeout is cut by 3 seconds, so 30 becomes 27; 0 stays 0. The start time is taken
     * now, and calcConfirmTimer counts down from it.
     */
    public static void setTimeoutNewOrder(int secTimeout) {
        timeoutNewOrder = secTimeout;
        if (secTimeout != 0) {
            timeoutNewOrder = secTimeout - 3;
        }
        newOrderTime = System.currentTimeMillis();
    }

    /**
     * Ignored when a different order is current, so a late timeout for another order cannot
     * restart this countdown.
     */
    public static void setTimeoutNewOrder(int orderId, int secTimeout) {
        if (getCurrentOrder() == null || orderId == getCurrentOrder().id) {
            Orders.setTimeoutNewOrder(secTimeout);
        }
    }

    private static long getNewOrderTime() {
        return newOrderTime;
    }

    /**
     * Notifies the pending handler at most once and then clears it, so a second reply without a
     * new request notifies nobody.
     */
    public static void setOrdersHistoryList(OrdersHistoryList list) {
        ordersHistoryList = list;

        if (ordersHistoryHandler != null) {
            ordersHistoryHandler.sendEmptyMessage(0);
            ordersHistoryHandler = null;
        }
    }

    public static OrdersHistoryList getOrdersHistoryList() {
        return ordersHistoryList;
    }

    /**
     * Sends the request first and then stores the handler; the reply reaches it through
     * setOrdersHistoryList.
     */
    public static void sendOrdersHistoryReqNextDay(Handler mHandler) {
        Network.getInstance().sendOrdersHistoryReq(ordersHistoryList.getNextDayTime());
        ordersHistoryHandler = mHandler;
    }

    /**
     * True for every position but the last; with 5 entries, positions 0 to 3 allow moving next.
     */
    public static boolean canEnableNextHistOrder(int currentPosition) {
        return currentPosition < getOrdersHistoryList().size() - 1;
    }

    public static boolean canEnablePrevHistOrder(int currentPosition) {
        return currentPosition > 0;
    }

    /**
     * Sends time 0 and stores a handler that opens the history list screen when the reply arrives.
     */
    public static void sendOrdersHistoryReqToday(Context context) {
        Network.getInstance().sendOrdersHistoryReq(0);
        ordersHistoryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                OrderHistListAct.show(context);
            }
        };
    }

    public static void sendOrdersHistoryReqDate(int time, Handler mHandler) {
        Network.getInstance().sendOrdersHistoryReq(time);
        ordersHistoryHandler = mHandler;
    }

    public static void sendOrdersHistoryReqPrevDay(Handler mHandler) {
        Network.getInstance().sendOrdersHistoryReq(ordersHistoryList.getPrevDayTime());
        ordersHistoryHandler = mHandler;
    }

    /**
     * Id 0 makes the deadline apply to every order: isNotLastConfirmOrderTime gives false and
     * getLastConfirmOrderSeconds uses the deadline for any id.
     */
    public static void setLastConfirmOrder(long secTimeout) {
        setLastConfirmOrder(0, secTimeout);
    }

    /**
     * The order's preTimeMsec becomes the confirm deadline for its id.
     */
    public static void setLastConfirmOrder(OrderListItem order) {
        setLastConfirmOrder(order.id, order.preTimeMsec);
    }

    private static void setLastConfirmOrder(int orderId, long msecTimeout) {
        lastConfirmOrderId = orderId;
        lastConfirmOrderTime = msecTimeout;
        saveOrderTimes();
    }

    /**
     * True only when a specific other order holds the deadline; id 0 counts as matching every
     * order.
     */
    public static boolean isNotLastConfirmOrderTime(int orderId) {
        return orderId != lastConfirmOrderId && lastConfirmOrderId != 0;
    }

    /**
     * Seconds from the server clock to the deadline, truncated toward zero: deadline 100,000 ms
     * and now 70,500 give 29. For another order's id the deadline is replaced by 0, so the result
     * is minus the current server time in seconds.
     */
    public static long getLastConfirmOrderSeconds(int orderId) {
        return ((orderId == lastConfirmOrderId || lastConfirmOrderId == 0 ? lastConfirmOrderTime : 0) -
                Core.getServerCurrentTimeMillis()) / 1000;
    }

    private static void setUsedAcceptButton(int orderId) {
        usedAcceptButtonOrderId = orderId;
        saveOrderTimes();
    }

    /**
     * Gives the accept time for the matching order only, filling it with the local clock if it is
     * still 0, so the first call fixes the start moment; any other id gets 0.
     */
    public static long getLastAcceptOrderTime(int orderId) {
        if (orderId == lastAcceptOrderId) {
            if (lastAcceptOrderTime == 0) {
                lastAcceptOrderTime = System.currentTimeMillis();
            }
            return lastAcceptOrderTime;
        } else {
            return 0;
        }
    }

    private static void setAcceptServerOrderTime() {
        lastAcceptServerOrderTime = System.currentTimeMillis();
    }

    /**
     * Reads currentOrder.id, so a current order must exist when this runs.
     */
    private static void setLastAcceptOrderTime() {
        lastAcceptOrderId = currentOrder.id;
        lastAcceptOrderTime = System.currentTimeMillis();
        saveOrderTimes();
    }

    public static void setLastAtPlaceOrderTime(int orderId) {
        lastAtPlaceOrderId = orderId;
        lastAtPlaceOrderTime = System.currentTimeMillis();
        saveOrderTimes();
    }

    public static void setMinutesTemplates(int[] minutesTemplates) {
        Orders.minutesTemplates = minutesTemplates;
    }

    public static int getMinutesTemplatesSize() {
        return minutesTemplates.length;
    }

    /**
     * The index must lie between 0 and getMinutesTemplatesSize() - 1, or the array access throws.
     */
    public static String getMinutesTemplates(int index) {
        return String.valueOf(minutesTemplates[index]);
    }

    static int getLastMinutesTemplates() {
        return minutesTemplates.length > 0 ? minutesTemplates[minutesTemplates.length - 1] : 0;
    }

    public static void setEnableRefuseAfterConfirm(boolean enableRefuseAfterConfirm) {
        Orders.enableRefuseAfterConfirm = enableRefuseAfterConfirm;
    }

    /**
     * The setting 0 means no time limit, a positive value is a window in seconds since accept, and
     * a negative value never allows refusal. Example: window 30 and 12 s since accept give true,
     * 45 s give false. A null order counts as 0 s elapsed, so any positive window passes. The
     * instance switch enableRefuseAfterConfirm can veto all cases.
     */
    public static boolean getEnableRefuseAfterConfirm(OrderListItem orderListItem) {
        int secAfterAccept = orderListItem != null
                ? (int) ((System.currentTimeMillis() - lastAcceptServerOrderTime) / 1000)
                : 0;
        return enableRefuseAfterConfirm
                && (ServerSettings.getAllowOrderRefuseAfterConfirmSec() == 0
                || ServerSettings.getAllowOrderRefuseAfterConfirmSec() > 0
                && ServerSettings.getAllowOrderRefuseAfterConfirmSec() > secAfterAccept);

    }

    /**
     * False only when the id is Core.sDriverCancelOrderId and either no order is current or it is
     * the current order's id; any other id can be refused.
     */
    public static boolean isCanRefuse(int orderId) {
        return Core.sDriverCancelOrderId != orderId || getCurrentOrder() != null && orderId != getCurrentOrder().id;
    }

    public static void setCurrentShowOrderView(IOrderView currentShowOrderView) {
        Orders.currentShowOrderView = currentShowOrderView;
    }

    public static void setLastOrder(Order lastOrder) {
        Orders.lastOrder = lastOrder;
    }

    public static void clearLogo() {
        meetingLogo = null;
    }

    /**
     * Only finishes the view; the reference stays until setCurrentShowOrderView replaces it.
     */
    public static void closeOrderView() {
        if (currentShowOrderView != null) {
            currentShowOrderView.finish();
        }
    }

    static void closeAndRefuseOrderView() {
        if (currentShowOrderView != null) {
            // Refuses only a real order id (not 0) whose view type is missing or is neither an
            // in-queue nor a my-prior order; the view is finished in every case.
            if ((currentShowOrderView.getOrderId() != 0) && (currentShowOrderView.getType() == null || (!currentShowOrderView.getType().isInQueueOrder() && !currentShowOrderView.getType().isMyPreOrder()))) {
                Core.refuseOrder(currentShowOrderView.getOrderId(), 0, "");
                Logger.info("closeAndRefuseOrderView");
            }
            currentShowOrderView.finish();
        }
    }

    /**
     * Builds the two-column order card, with labels added through addFirst and values through
     * addSecond, and the order of the calls is the display order. Warnings come first, then SMS
     * and call-back status, the pickup address and the optional fields. An order for which
     * isOECOrder() is true skips most ServerSettings visibility checks. Several fields show only
     * above a given extra protocol version.
     */
    public static Spannable getText(OrderListItem order, Context context, OrderState orderState, boolean isNewOrder, boolean processBorderCrew) {
        TwoTypesText text = new TwoTypesText(context);

        if (orderState.equals(OrderState.Confirmed)) {
            text.addWarning(context.getString(R.string.order_wait_accepted));
        }

        if (order.isPersonalOrder) {
            text.addWarning(context.getString(R.string.order_personal_from_customer));
        }

        if (!order.crewCanGetOrder && orderState.isNone() && !processBorderCrew) {
            text.addWarning(context.getString(R.string.order_crew_cant_get_order));
        }

        String clientSmsStatus = getClientSmsStatus(context, order, orderState, isNewOrder);
        if (clientSmsStatus != null) {
            text.addFirst(context.getString(R.string.order_str_client_sms_status) + ":\n");
            text.addSecond(clientSmsStatus + "\n\n");
        }

        String callBackToClientState = getCallBackToClientState(context, order, orderState, isNewOrder);
        if (callBackToClientState != null) {
            text.addFirst(context.getString(R.string.order_str_call_back_to_client_state) + ":\n");
            text.addSecond(callBackToClientState + "\n\n");
        }

        text.addFirst(context.getString(R.string.order_str_feed) + ":\n");
        text.addSecond(order.getSourceAddress(orderState));

        if (ServerSettings.isSortedByDistance()) {
            // Distance is shown only when sorting by distance, the value rounded to two places is
            // above 0 and the order is not yet accepted.
            if (Utils.RoundSumm(order.distFromCrew, 2) > 0) {
                if (orderState.isBeforeAccepted()) {
                    text.addFirstWithOneCarryInStart(order.getDistFromCrewText());
                }
            }
        }

        if (!order.sourcePointDescription.equals("")) {
            text.addSecond("\n" + order.sourcePointDescription);
        }
        if ((order.isOECOrder() || ServerSettings.isVisibleCustomer(orderState, isNewOrder)) && !Utils.isEmpty(order.customer)) {
            text.addFirstWithCarryСolon(R.string.order_str_customer);
            text.addSecond(order.customer);
        }
        if (!Utils.isEmpty(order.destAddress) && (order.isOECOrder() || ServerSettings.isVisibleDestAdr(orderState, isNewOrder))) {
            text.addFirstWithCarryСolon(R.string.order_str_destination);
            text.addSecond(order.destAddress);
            if (!order.destPointDescription.equals("")) {
                text.addSecond("\n" + order.destPointDescription);
            }
        }
        if (order.isShowSourceTime) {
            text.addFirstWithCarryСolon(R.string.order_str_source_time);
            text.addSecond(order.getSourceTimeStr());
        }
        if (!Utils.isEmpty(order.counterName) && (order.isOECOrder() || isClientNameVisible(orderState, order.clientGroupId, isNewOrder))) {
            text.addFirstWithCarryСolon(order.isJurPerson() ? R.string.order_str_jur_person : R.string.order_str_fiz_person);
            text.addSecond(order.counterName);
        }
        boolean carsInParking = Core.isCarsInParkingByParkId(currentParkId);
        if ((order.isOECOrder() || ServerSettings.isVisiblePaymentType(orderState, carsInParking)) && !order.isCashless()) {
            text.addFirstWithCarryСolon(R.string.payment_type);
            text.addSecond(R.string.order_str_not_cashless);
        }
        if (order.isOECOrder() || ServerSettings.isVisibleTariff(orderState, isNewOrder)) {
            // The tariff name is hidden for orders created through a market that carry a fixed
            // market sum or market tariff; any other order shows it when the name is not empty.
            if (order.creatorTaxiMarketId <= 0 || (order.marketFixedSum <= 0 && order.marketTariffId <= 0)) {
                if (!Utils.isEmpty(order.getTariffName())) {
                    text.addFirstWithCarryСolon(R.string.order_str_tariff);
                    text.addSecond(order.getTariffName());
                }
            }
        }
        // The parameter line is shown only when the order has no attributes; protocol versions
        // above 94 label it as parameters, older ones as services.
        if (!Utils.isEmpty(order.orderParamName) && (order.attributes == null || order.attributes.length == 0)) {
            if (ServerSettings.getExtraProtoVersion() > 94) {
                text.addFirstWithCarryСolon(R.string.order_str_parameters);
            } else {
                text.addFirstWithCarryСolon(R.string.order_str_services);
            }
            text.addSecond(order.orderParamName);
        }
        if (!Utils.isEmpty(order.udsName) && (order.isOECOrder() || ServerSettings.isVisibleUdsName(orderState, isNewOrder)) && ServerSettings.getExtraProtoVersion() > 84) {
            text.addFirstWithCarryСolon(R.string.order_str_uds);
            text.addSecond(order.udsName);
        }
        if ((order.isOECOrder() || ServerSettings.isVisibleComment(orderState, isNewOrder)) && !Utils.isEmpty(order.comments)) {
            text.addFirstWithCarryСolon(R.string.order_str_comment);
            text.addSecond(order.comments);
        }
        if (ServerSettings.getExtraProtoVersion() > 84 && order.stops != null && order.stops.length > 0) {
            if (order.isOECOrder() || ServerSettings.isVisibleDestAdr(orderState, isNewOrder)) {
                text.addFirstWithCarryСolon(R.string.order_str_stops);
                text.addSecond(order.getStopString());
            }
        }
        if (!Utils.isEmpty(order.passenger) && ServerSettings.getExtraProtoVersion() > 84) {
            text.addFirstWithCarryСolon(R.string.order_str_passenger);
            text.addSecond(order.passenger);
        }
        if (order.getAmount() > 0) {
            if (order.isOECOrder() || ServerSettings.isVisibleAmount(orderState, isNewOrder)) {
                text.addFirstWithCarryСolon(R.string.s_stat_text_summ);
                text.addSecond(Utils.amnt2Str(order.getAmount()));
            }
        }
        if (order.isOECOrder() || ServerSettings.isVisibleOrderType(orderState, isNewOrder)) {
            if (order.isHourly) {
                text.addFirstWithCarryСolon(R.string.order_str_type);
                text.addSecond(context.getString(R.string.order_str_hourly));
            }
        }
        if (!Utils.isEmpty(order.clientPhone) && (order.isOECOrder() || ServerSettings.isVisiblePhone(orderState, isNewOrder, order.clientAbsent))) {
            text.addFirstWithCarryСolon(R.string.order_str_phone);
            text.addSecond(order.clientPhone);
        }
        // The creator service name needs a known market for the creator id whose
        // showCreatorTaxiName flag is set; an unknown market hides it.
        if (order.creatorTaxiMarketId > 0 && !Utils.isEmpty(order.creatorTaxiName) && ServerSettings.isVisibleCreatorTaxiName(orderState, isNewOrder, order.clientAbsent)) {
            Market creatorMarket = MarketsStorage.getMarketById(order.creatorTaxiMarketId);
            if (!isNull(creatorMarket) && creatorMarket.showCreatorTaxiName) {
                text.addFirstWithCarryСolon(R.string.order_str_service_creator);
                text.addSecond(order.creatorTaxiName);
            }
        }
        if (!Utils.isEmpty(order.flightNumber)) {
            text.addFirstWithCarryСolon(R.string.flightNumber);
            text.addSecond(order.flightNumber);
        }
        return text.getSpannable();
    }

    /**
     * A null order yields a card holding only the "not found" message instead of an exception.
     */
    public static Spannable getOECTariffText(OrderListItem order, Context context) {
        TwoTypesText text = new TwoTypesText(context);
        if (order == null) {
            text.addSecond(context.getString(R.string.order_str_info_not_found));
            return text.getSpannable();
        } else {
            return order.getOECTariffText(context);
        }
    }

    /**
     * Returns null when the state is 0 or less or is not visible; codes 1 to 4 map to their labels
     * and any other positive code to the error label.
     */
    public static String getCallBackToClientState(Context context, Order order, OrderState orderState, boolean isNewOrder) {
        if (order.callBackToClientState > 0 && (order.isOECOrder() || ServerSettings.isVisibleClientCallBackState(orderState, isNewOrder, order.clientAbsent))) {
            switch (order.callBackToClientState) {
                case 1:
                    return context.getString(R.string.order_str_call_back_state_outgoing);
                case 2:
                    return context.getString(R.string.order_str_call_back_state_success);
                case 3:
                    return context.getString(R.string.order_str_call_back_state_busy);
                case 4:
                    return context.getString(R.string.order_str_call_back_state_no_answer);
                default:
                    return context.getString(R.string.order_str_call_back_state_error);
            }
        }
        return null;
    }

    /**
     * Status -1 and below means nothing to show; 0 and 1 share the "in work" label, 2 and 3 have
     * their own, and higher codes give the error label.
     */
    public static String getClientSmsStatus(Context context, Order order, OrderState orderState, boolean isNewOrder) {
        if (order.clientSmsStatus > -1 && (order.isOECOrder() || ServerSettings.isVisibleClientSmsStatus(orderState, isNewOrder, order.clientAbsent))) {
            switch (order.clientSmsStatus) {
                case 0:
                case 1:
                    return context.getString(R.string.order_str_sms_status_work);
                case 2:
                    return context.getString(R.string.order_str_sms_status_send);
                case 3:
                    return context.getString(R.string.order_str_sms_status_success);
                default:
                    return context.getString(R.string.order_str_sms_status_error);
            }
        }
        return null;
    }

    /**
     * An access rule for the client's group takes precedence; only groups without one fall back to
     * the general client-name setting.
     */
    public static boolean isClientNameVisible(OrderState orderState, int clientGroupId, boolean isNewOrder) {
        ClientGroupsAccess clientGroupsAccess = ServerSettings.getClientNameAccessForGroupId(clientGroupId);
        return clientGroupsAccess != null
                ? clientGroupsAccess.access.isHaveAccess(orderState, isNewOrder, false)
                : ServerSettings.isVisibleClientName(orderState, isNewOrder, false);
    }

    /**
     * Rewrites the whole file on each call with one element per record: confirm id and deadline,
     * accept id with local and server-named times, at-place id and time, and the accept-button id.
     * Any write error is logged and the in-memory values stay as they are.
     */
    private static void saveOrderTimes() {
        try {
            OutputStreamWriter output = new OutputStreamWriter(
                    Core.getApplication().openFileOutput("orderTimes.xml", Context.MODE_PRIVATE));
            String text = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
            text += "<orderTimes><confirmSeconds id=\"" + lastConfirmOrderId +
                    "\"  v=\"" + lastConfirmOrderTime + "\" /><acceptTime id=\"" + lastAcceptOrderId + "\"  v=\"" + lastAcceptOrderTime + "\" v2=\"" + lastAcceptServerOrderTime + "\" /><atPlaceTime id=\"" + lastAtPlaceOrderId +
                    "\"  v=\"" + lastAtPlaceOrderTime + "\" /><acceptButton id=\"" + usedAcceptButtonOrderId + "\" /></orderTimes>";

            output.write(text);
            output.close();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Reads back what saveOrderTimes wrote, taking only the first element of each tag. A missing
     * file leaves every field unchanged. A missing attribute reads as an empty string in DOM and
     * fails the parse; that error is logged per tag, and any field of that tag parsed before the
     * failure keeps its new value.
     */
    static void loadOrderTimes() {
        try {
            InputStream file = null;
            try {
                file = Core.getApplication().openFileInput("orderTimes.xml");
            } catch (FileNotFoundException ignored) {
            }

            if (file != null) {
                DocumentBuilder builder = DocumentBuilderFactory.newInstance()
                        .newDocumentBuilder();
                Document document = builder.parse(file, null);

                NodeList tagsList = document.getElementsByTagName("confirmSeconds");
                if (tagsList.getLength() > 0) {
                    Element node = (Element) tagsList.item(0);

                    try {
                        lastConfirmOrderId = Integer.parseInt(node.getAttribute("id"));
                        lastConfirmOrderTime = Long.parseLong(node.getAttribute("v"));
                    } catch (NumberFormatException e) {
                        Logger.error(e);
                    }
                }
                tagsList = document.getElementsByTagName("acceptTime");
                if (tagsList.getLength() > 0) {
                    Element node = (Element) tagsList.item(0);

                    try {
                        lastAcceptOrderId = Integer.parseInt(node.getAttribute("id"));
                        lastAcceptOrderTime = Long.parseLong(node.getAttribute("v"));
                        lastAcceptServerOrderTime = Long.parseLong(node.getAttribute("v2"));
                    } catch (NumberFormatException e) {
                        Logger.error(e);
                    }
                }
                tagsList = document.getElementsByTagName("atPlaceTime");
                if (tagsList.getLength() > 0) {
                    Element node = (Element) tagsList.item(0);

                    try {
                        lastAtPlaceOrderId = Integer.parseInt(node.getAttribute("id"));
                        lastAtPlaceOrderTime = Long.parseLong(node.getAttribute("v"));
                    } catch (NumberFormatException e) {
                        Logger.error(e);
                    }
                }
                tagsList = document.getElementsByTagName("acceptButton");
                if (tagsList.getLength() > 0) {
                    Element node = (Element) tagsList.item(0);

                    try {
                        usedAcceptButtonOrderId = Integer.parseInt(node.getAttribute("id"));
                    } catch (NumberFormatException e) {
                        Logger.error(e);
                    }
                }
                file.close();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }


    /**
     * Example: timeout 27 and 10.5 s since it was set give 27 - 10 = 17, because elapsed ms are
     * divided by 1000 with truncation; the result goes negative after expiry.
     */
    public static int calcConfirmTimer() {
        int timer = (int) (timeoutNewOrder - (System.currentTimeMillis() - getNewOrderTime()) / 1000);
        return timer;
    }

    public static void stopTimer() {
        if (timer != null) {
            timer.stop();
        }
    }

    /**
     * Returns 0 without an order; non-prior orders count down to the stored confirm deadline, and
     * prior orders to their preTimeMsec on the server clock.
     */
    public static int calcAcceptTimer(OrderListItem order) {
        if (order == null) {
            return 0;
        }
        if (!order.isPrior) {
            return (int) getLastConfirmOrderSeconds(order.id);
        }
        return (int) ((order.preTimeMsec - Core.getServerCurrentTimeMillis()) / 1000);
    }

    /**
     * With free waiting time in use, counts down to its end on the local clock; otherwise it is
     * the same as the accept countdown.
     */
    private static int calcAtPlaceTimer(OrderListItem order) {
        if (Core.getTaximeterData().isUseFreeWaitingTime()) {
            return (int) ((Core.getTaximeterData().getFreeWaitingTime() - System.currentTimeMillis()) / 1000);
        } else {
            return calcAcceptTimer(order);
        }
    }

    /**
     * Seconds left before a confirmed queue order is rejected, kept 2 s short: a 60 s limit and 15
     * s since gprsStateTime give 60 - 15 - 2 = 43.
     */
    public static int calcOrderInQueueTimer(OrderListItem order) {
        if (order == null) {
            return 0;
        }
        long down = (Core.getServerCurrentTimeMillis() - order.gprsStateTime) / 1000;
        return (int) (ServerSettings.getRejectOrderInQueueTimeSec() - down - 2);
    }

    /**
     * A non-prior order records the accept time for the current order, which
     * getLastAcceptOrderTime then returns; a prior order sets its preTimeMsec to now, so its
     * countdown becomes 0 and then negative.
     */
    private static void startWaiting(OrderListItem order) {
        if (order != null) {
            if (!order.isPrior) {
                setLastAcceptOrderTime();
            } else {
                order.preTimeMsec = Core.getServerCurrentTimeMillis();
            }
        }
        Core.getTaximeterData().startWaiting();
    }

    /**
     * NewOrder starts the confirm countdown only when a timeout is set; Accepted and AtPlace need
     * a current order with a recorded accept time, or a prior flag for Accepted or a nonzero
     * preTimeMsec for AtPlace. Inside stops the timer, and the remaining states leave it running.
     */
    public static void startTimerByOrderState(OrderState orderState) {
        switch (orderState) {
            case NewOrder:
                if (getTimeoutNewOrder() != 0) {
                    setConfirmTimerSettings(null);
                }
                break;

            case Accepted:
                if (currentOrder != null && (getLastAcceptOrderTime(currentOrder.id) != 0 || currentOrder.isPrior)) {
                    setAcceptTimerSettings(null);
                }
                break;

            case AtPlace:
                if (currentOrder != null && (getLastAcceptOrderTime(currentOrder.id) != 0 || currentOrder.preTimeMsec != 0)) {
                    setAtPlaceTimerSettings(null);
                }
                break;

            case Inside:
                stopTimer();
                break;

            case None:
            case Confirmed:
            default:
                break;
        }
    }

    /**
     * Records both accept times before any state change. A combined order moves straight inside
     * when the moving-to-source step is not shown; otherwise the state becomes Accepted.
     */
    public static void setAcceptState(boolean setNeedAtPlace) {
        setAcceptServerOrderTime();
        setLastAcceptOrderTime();

        if (currentOrder.isCombinedOrders && !isShowBeforeMovingToSourceAddressState()) {
            Core.insideOrder(true);
        } else {
            if (setNeedAtPlace) {
                // checkNeedAtPlace only posts a message, so atPlace runs after the state below is
                // set to Accepted and moves it on to AtPlace.
                checkNeedAtPlace();
            }
            Core.getTaximeterData().setOrderState(OrderState.Accepted);
        }
    }

    public static boolean isShowBeforeMovingToSourceAddressState() {
        return ServerSettings.isCanSetMovingToSourceAddressState() && Core.getTaximeterData().isNotDriverMovingToSourceAddress();
    }

    /**
     * new Handler() is bound to the calling thread's Looper, so atPlace runs on a later turn of
     * that loop rather than inside the current call.
     */
    private static void checkNeedAtPlace() {
        if (isNeedAtPlace()) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    atPlace(Core.getMainActivity());
                }
            }.sendEmptyMessage(0);
        }
    }

    /**
     * needByButton: the accept button was not used for this order, the minute-0 button was, and
     * the order is not prior. needByAmount: the order is not a market order, the driver-at-place
     * setting reports not used, and the taximeter says the amount cannot be changed or the
     * taximeter is not used. Either case triggers at-place.
     */
    private static boolean isNeedAtPlace() {
        boolean isUseButton = ServerSettings.isUseAcceptButton() && (currentOrder.id == usedAcceptButtonOrderId);
        boolean needByButton = !isUseButton && usedAtPlaceButtonOrderId == currentOrder.id && !currentOrder.isPrior;

        boolean needByAmount = (currentOrder.isMarket() || !ServerSettings.isNotUseDriverAtPlace()) ? false : Core.getTaximeterData().canNotAmountModifyOrUseTaximeter(currentOrder.amount);

        return needByButton || needByAmount;
    }

    /**
     * The fast button sets at place directly when no accept button is used and the button minute
     * is 0.
     */
    public static boolean isAtPlaceFastButton(OrderListItem order) {
        return !ServerSettings.isUseAcceptButton() && getFastGetOrderButtonMinute(order) == 0;
    }

    /**
     * The accept-button id is recorded after the request is sent, which later keeps isNeedAtPlace
     * from triggering at place for this order.
     */
    public static void onClickFastGetOrderButton(Activity activity, OrderListItem order) {
        Orders.getOrder(activity, getFastGetOrderButtonMinute(order), order);

        if (ServerSettings.isUseAcceptButton()) {
            setUsedAcceptButton(order.id);
        }
    }

    public static void onClickFastConfirmOrderButton(Activity activity, OrderListItem order) {
        Orders.confirmOrder(activity, getFastGetOrderButtonMinute(order), order);

        if (ServerSettings.isUseAcceptButton()) {
            setUsedAcceptButton(order.id);
        }
    }

    /**
     * Reads currentOrder.isCombinedOrders, so a current order must exist; combined orders then
     * move straight inside.
     */
    public static void onClickMovingToSourceAddress(OrderListItem order) {
        Core.getTaximeterData().setDriverMovingToSourceAddress(true);
        Network.getInstance().sendSetMovingToSourceAddressOrderState(order.id);
        if (currentOrder.isCombinedOrders) {
            Core.insideOrder(true);
        }
    }

    /**
     * Always sends the at-place request and resets taximeter data at the end. With a current order
     * it sets AtPlace, records the time and opens the current order only when the state was not
     * already AtPlace. Without one it opens the current order view if a context was given.
     */
    public static void atPlace(Context context) {
        Network.getInstance().sendAtPlace();

        if (Core.getTaximeterData().isUseSystemLog()) {
            Core.getTaximeterData().addLog("Orders.atPlace()", false);
        }
        if (getCurrentOrder() != null) {
            OrderState orderState = Core.getTaximeterData().getOrderState();

            if (Core.getTaximeterData().isUseSystemLog()) {
                Core.getTaximeterData().addLog("Orders.atPlace(): state=AtPlace", false);
            }

            Core.getTaximeterData().setOrderState(OrderState.AtPlace);
            setLastAtPlaceOrderTime(getCurrentOrder().id);

            if (orderState != OrderState.AtPlace) {
                Core.showCurrentOrder();
            }
        } else if (context != null) {
            Logger.info("isExistOrder() atPlace order ");
            showOrderView(context, OrderViewActEnum.CurrentOrder);
        }
        Core.getTaximeterData().reset();
    }

    /**
     * Stops the current countdown and installs the reply handler before sending, so the reply
     * cannot arrive before it is ready. A minute of 0 records the order as taken with the at-place
     * button, which isNeedAtPlace uses after accept.
     */
    public static void getOrder(Context context, byte minute, OrderListItem oli) {
        stopTimer();
        setOrderGetedHandler(context, oli);

        showWaitDialog(context, oli.isOECOrder());

        if (ServerSettings.isUseDelayedOrderAcceptOptions()) {
            oli.driverSentOrderAcceptRequest = true;
        }
        Network.getInstance().sendGetOrder(oli, minute);

        if (minute == 0) {
            usedAtPlaceButtonOrderId = oli.id;
        }
    }

    /**
     * Unlike getOrder it shows no wait dialog and moves to Confirmed and the current order view at
     * once, without waiting for the reply.
     */
    public static void confirmOrder(Context context, byte minute, OrderListItem oli) {
        stopTimer();
        setOrderGetedHandler(context, oli);

        Network.getInstance().sendConfirmIncomingOrder(oli, minute);

        if (minute == 0) {
            usedAtPlaceButtonOrderId = oli.id;
        }
        Core.getTaximeterData().setOrderState(OrderState.Confirmed);
        showOrderView(context, OrderViewActEnum.CurrentOrder);
    }

    public static void setStateForPartCombinedOrder(int orderID, StatePartCombinedEnum type) {
        Network.getInstance().sendSetStateForPartCombinedOrder(orderID, type.getNumber());
    }

    /**
     * A reply whose what field is 0 counts as success; anything else counts as failure.
     */
    private static void setOrderGetedHandler(Context context, OrderListItem order) {
        Network.getInstance().setOrderGetedHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    responseGetedOrder(context, msg.what == 0, order);
                } catch (CloneNotSupportedException e) {
                    Logger.error(e);
                }
            }
        });
    }

    /**
     * The wait dialog is closed in every case. With delayed accept options a success is handled
     * like a failure and only closes the order view; otherwise a success makes the order current,
     * confirms it, closes the list screen and opens the order.
     */
    private static void responseGetedOrder(Context context, boolean isGeted, OrderListItem order) throws CloneNotSupportedException {
        closeWaitDialog();
        if (isGeted && !ServerSettings.isUseDelayedOrderAcceptOptions()) {
            if (order != null) {
                setCurrentOrder(order);
                Core.getTaximeterData().setOrderState(OrderState.Confirmed);
                Core.closeOrdersListAct();
                showOrderView(context, OrderViewActEnum.CurrentOrder);
            }
        } else {
            closeOrderView();
        }
    }

    /**
     * The order is marked confirmed with the server time before the request goes out;
     * calcOrderInQueueTimer counts down from that time.
     */
    public static void getOrderInQueue(boolean isGet, OrderListItem order) {
        order.gprsState = GPRSOrderStateEnum.Confirmed;
        order.gprsStateTime = Core.getServerCurrentTimeMillis();

        if (isGet) {
            Network.getInstance().sendGetOrderInQueue(order.id);
        } else {
            Network.getInstance().sendConfirmOrderInQueue(order.id);
        }
    }

    static void showWaitDialog(Context context, boolean isOECOrder) {
        LoadingDialog.getInstance(isOECOrder ? LoadingDialog.DialogType.WaitConfirmOECOrder
                : LoadingDialog.DialogType.OrderView).show(context);
    }

    /**
     * Both dialog types are closed, because the caller does not know which one showWaitDialog
     * chose.
     */
    public static void closeWaitDialog() {
        LoadingDialog.getInstance(LoadingDialog.DialogType.OrderView).close();
        LoadingDialog.getInstance(LoadingDialog.DialogType.WaitConfirmOECOrder).close();
    }


    /**
     * Example: 15 gives "(15) " followed by the refusal label; 0 or less gives the label alone.
     */
    public static String timeSecToStrForRefuse(Context context, int timeSec) {
        return (timeSec <= 0 ? "" : "(" + timeSec + ") ") + context.getString(R.string.btn_refusal);
    }

    public static String timeSecToStrForStandOutRefuse(Context context, int timeSec) {
        return context.getString(R.string.btn_refusal) + (timeSec <= 0 ? "" : "\n(" + timeSec + ")");
    }

    /**
     * Out-of-range positions are ignored, so no view opens for an empty history.
     */
    public static void showHistoryOrder(Context context, int position) {
        if (position >= 0 && position < Orders.getOrdersHistoryList().size()) {
            Orders.showOrderView(context, position, OrderViewActEnum.OrderHistory, 0);
        }
    }

    /**
     * Without the home fragment the order screen is opened through MainActivity instead.
     */
    public static void showTaximeter() {
        if (orderHomeFragment != null) {
            if (Core.getTaximeterData().getOrderData().handSum) {
                orderHomeFragment.handSumOrder();
            } else {
                orderHomeFragment.taximeter();
            }
        } else {
            MainActivity.order();
        }
    }

    public static boolean isShowingOrder() {
        return orderHomeFragment != null && orderHomeFragment.isTaximeterVisible();
    }

    static void showBill() {
        if (orderHomeFragment != null) {
            orderHomeFragment.bill();
        } else {
            MainActivity.order();
        }
    }

    /**
     * Does nothing without a current order; combined parts are listed only when the order has any
     * and its state is not None.
     */
    public static void showCurrentOrderInfo() {
        if (getCurrentOrder() == null) {
            return;
        }
        if (getCurrentOrder().combinedOrders.isEmpty() || getCurrentOrder().gprsState.isNone()) {
            showOrderView(getCurrentOrder().gprsState.isInside() ? OrderViewActEnum.InsideOrder : OrderViewActEnum.CurrentOrder);
        } else {
            showCurrentCombinedOrders();
        }
    }

    public static void showPartOrderViewAct(int position, OrderListItem order, BackKeyListener listener) {
        if (orderHomeFragment != null) {
            orderHomeFragment.order(position, OrderViewActEnum.CombinedOrder, order);
        } else {
            MainActivity.order(position, OrderViewActEnum.CombinedOrder, order, listener);
        }
    }

    public static void showOrderView(OrderViewActEnum ovae) {
        showOrderView(Core.getMainActivity(), ovae);
    }

    public static void showOrderView(Context context, OrderViewActEnum ovae) {
        showOrderView(context, -1, ovae, 0);
    }

    public static void showOrderView(int position, OrderViewActEnum ovae, int newOrderCount) {
        showOrderView(Core.getMainActivity(), position, ovae, newOrderCount);
    }

    public static void showOrderView(Context context, int position, OrderViewActEnum ovae, int newOrderCount) {
        showOrderView(context, position, ovae, newOrderCount, null);
    }

    /**
     * With the fragment manager, current and inside views go to the existing home fragment; other
     * types, or a missing fragment, go to MainActivity.order. Without the fragment manager no view
     * is opened here.
     */
    public static void showOrderView(Context context, int position, OrderViewActEnum ovae, int newOrderCount, BackKeyListener listener) {
        if (MainActivity.isUseFragmentManager() && (ovae.isInside() || ovae.isCurrentOrder())) {
            if (orderHomeFragment != null) {
                orderHomeFragment.order();
                return;
            }
        }
        if (MainActivity.isUseFragmentManager()) {
            MainActivity.order(position, ovae, newOrderCount, listener);
        }
    }

    public static void showCurrentOrder(int position, OrderViewActEnum ovae, int newOrderCount) {
        MainActivity.order(position, ovae, newOrderCount);
    }

    private static void showCurrentCombinedOrders() {
        if (orderHomeFragment != null) {
            orderHomeFragment.combinedOrderList();
        } else {
            MainActivity.combinedOrderList(0, OrderViewActEnum.CurrentOrder, 0);
        }
    }

    public static void showCombinedOrders(int position, OrderViewActEnum ovae, int newOrderCount) {
        if (orderHomeFragment != null) {
            orderHomeFragment.combinedOrderList(position, ovae, newOrderCount);
        } else {
            MainActivity.combinedOrderList(position, ovae, newOrderCount);
        }
    }

    /**
     * Park currently subscribed to or polled; 0 means none.
     */
    private static int requestOrderParkId = 0;
    private static EverySecTimer requestOrdersTimer = null;
    /**
     * One minute in ms given to the unsubscribe timer; its tick calls stop(), so after one tick it
     * stays idle until started again.
     */
    private static final int UN_SUBSCRIBE_ORDERS_TIME = 1000 * 60;
    private static EverySecTimer unSubscribeOrdersTimer = new EverySecTimer(UN_SUBSCRIBE_ORDERS_TIME) {
        @Override
        public void onTick() {
            if (requestOrderParkId != 0) {
                Network.getInstance().sendUnSubscribeOrdersReq(requestOrderParkId);
                requestOrderParkId = 0;
            }
            stop();
        }
    };

    /**
     * Only normal parks and the lists -1 and -2 get a loading dialog, and only when that park is
     * not already being fetched.
     */
    public static boolean isNeedShowLoadingDialog(int parkId) {
        return parkId > -3 && requestOrderParkId != parkId;
    }

    /**
     * Always registers the handler; parks -3 and below get nothing else. In subscribe mode a
     * pending unsubscribe for the same park is cancelled and the subscription kept, while one for
     * another park is sent at once before subscribing anew. In polling mode a new timer created
     * with 5,000 replaces the old one and sends a parking request on each tick.
     */
    public static void startRequestOrder(int parkId, Handler mParkOrdersHandler) {
        addParkOrdersHandler(parkId, mParkOrdersHandler);
        if (parkId <= -3) {
            return;
        }

        if (ServerSettings.isUseSubscribeOrders()) {
            if (unSubscribeOrdersTimer.isLaunched()) {
                if (parkId == requestOrderParkId) {
                    unSubscribeOrdersTimer.stop();
                    return;
                } else {
                    unSubscribeOrdersTimer.onTick();
                }
            }
            if (requestOrderParkId != parkId) {
                requestOrderParkId = parkId;
                Network.getInstance().sendSubscribeOrdersReq(parkId);
            }
        } else {

            if (requestOrderParkId != parkId) {
                if (requestOrdersTimer != null) {
                    requestOrdersTimer.stop();
                }

                requestOrderParkId = parkId;

                requestOrdersTimer = new EverySecTimer(5_000) {
                    @Override
                    public void onTick() {
                        Network.getInstance().sendParkingOrdersReq(parkId);
                    }
                };
                requestOrdersTimer.startNow();
            }
        }
    }

    /**
     * Subscribe mode only: when no unsubscribe is pending and the tracked park is a real park or
     * -1 or -2 with a handler registered, the list is emptied and the subscription sent again.
     */
    public static void startLastRequestOrder() {
        if (ServerSettings.isUseSubscribeOrders() && !unSubscribeOrdersTimer.isLaunched()) {
            if ((requestOrderParkId > 0 || requestOrderParkId == -1 || requestOrderParkId == -2)
                    && parkOrdersHandlerMap.get(requestOrderParkId) != null) {
                Logger.info("startLastRequestOrder");
                clearParkingOrderList(requestOrderParkId);
                Network.getInstance().sendSubscribeOrdersReq(requestOrderParkId);
            }
        }
    }

    /**
     * Subscribe mode defers the unsubscribe by one timer period, so reopening the same park in
     * time keeps the subscription; a pending unsubscribe for a different park is sent first.
     * Polling mode forgets the park and stops the polling timer.
     */
    public static void stopRequestOrder(int parkId) {
        if (ServerSettings.isUseSubscribeOrders()) {
            if (unSubscribeOrdersTimer.isLaunched()) {
                if (parkId != requestOrderParkId) {
                    unSubscribeOrdersTimer.onTick();
                }
            }
            unSubscribeOrdersTimer.stop();
            requestOrderParkId = parkId;
            unSubscribeOrdersTimer.start();
        } else {
            requestOrderParkId = 0;

            if (requestOrdersTimer != null) {
                requestOrdersTimer.stop();
            }
        }
    }

    /**
     * Forgets the tracked park without sending an unsubscribe request.
     */
    public static void clearRequestOrderParkId() {
        requestOrderParkId = 0;
        if (ServerSettings.isUseSubscribeOrders() && unSubscribeOrdersTimer != null) {
            unSubscribeOrdersTimer.stop();
        } else if (requestOrdersTimer != null) {
            requestOrdersTimer.stop();
        }
    }

    /**
     * The stored list is kept only when the screen opens for the park that is already subscribed;
     * otherwise it is emptied first.
     */
    public static void openOrdersListAct(int parkId, Activity activity) {
        if (!ServerSettings.isUseSubscribeOrders() || parkId != requestOrderParkId) {
            clearParkingOrderList(parkId);
        }
        OrdersListAct.show(activity, parkId);
    }

    /**
     * Prior orders give -1 and the accept button gives 0; with automatic source time, distance
     * sorting and a known distance, the order's own estimate is cast to byte; otherwise the
     * configured minute is used.
     */
    private static byte getFastGetOrderButtonMinute(OrderListItem order) {
        if (order.isPrior) {
            return -1;
        }
        if (ServerSettings.isUseAcceptButton()) {
            return 0;
        }
        if (ServerSettings.getAvgSpeedSettings().useAutoCalcDriverSourceTime && ServerSettings.isSortedByDistance() && order.distFromCrew > 0) {
            return (byte) order.avgTimeOfSourceForButton;
        }
        return ServerSettings.getFastGetOrderButtonMinute();
    }

    /**
     * Mirrors getFastGetOrderButtonMinute for the label, but combined orders always show accept,
     * and a prior order shows "by time" only when it is not combined.
     */
    public static String getFastGetOrderButtonText(Context context, OrderListItem order) {
        if (order.isPrior && !order.isCombinedOrders) {
            return context.getString(R.string.by_time);
        }
        if (ServerSettings.isUseAcceptButton() || order.isCombinedOrders) {
            return context.getString(R.string.s_accept);
        }
        if (ServerSettings.getAvgSpeedSettings().useAutoCalcDriverSourceTime && ServerSettings.isSortedByDistance() && order.distFromCrew > 0) {
            return order.avgTimeOfSourceForButton + " " + context.getString(R.string.s_min);
        }
        if (ServerSettings.getFastGetOrderButtonMinute() == 0) {
            return context.getString(R.string.s_im_here);
        }
        if (ServerSettings.getFastGetOrderButtonMinute() > 0) {
            return (int) ServerSettings.getFastGetOrderButtonMinute() + " " + context.getString(R.string.s_min);
        }
        // A negative byte setting is shown as its unsigned value: -126 + 256 gives 130 minutes.
        return (ServerSettings.getFastGetOrderButtonMinute() + 256) + " " + context.getString(R.string.s_min);
    }

    public static void nextCombinedPart(Activity activity, OrderListItem order, boolean needListener) {
        nextCombinedPart(activity, order.id, order.gprsState, needListener);
    }

    /**
     * None and Accepted move the part to AtPlace, AtPlace moves it inside, and any later state
     * asks whether to finish the part.
     */
    public static void nextCombinedPart(Activity activity, int orderId, GPRSOrderStateEnum orderState, boolean needListener) {
        switch (orderState) {
            case None:
            case Accepted:
                setStateForPartCombinedOrder(orderId, StatePartCombinedEnum.AtPlace);
                break;
            case AtPlace:
                setStateForPartCombinedOrder(orderId, StatePartCombinedEnum.Inside);
                break;
            default:
                showCombinedPartTermDialog(activity, orderId, needListener);
                break;
        }
    }

    /**
     * On OK the part is marked Success; the activity is finished only when no listener is used,
     * and cancel does nothing.
     */
    private static void showCombinedPartTermDialog(Activity activity, int orderId, boolean needListener) {
        new DialogMsg(activity).showMessageWithOkAndCancel(R.string.btn_finish_order, "", R.string.btn_ok,
                success -> {
                    if (success) {
                        Orders.setStateForPartCombinedOrder(orderId, StatePartCombinedEnum.Success);
                        if (!needListener) {
                            activity.finish();
                        }
                    }
                });
    }

    /**
     * Sends one Success request per part, in list order.
     */
    public static void successTermCombinedOrders(OrderList combinedOrders) {
        for (OrderListItem order : combinedOrders.getList()) {
            setStateForPartCombinedOrder(order.id, StatePartCombinedEnum.Success);
        }
    }

    /**
     * True only while rating is allowed and the last order ended at most ten minutes ago.
     */
    public static boolean isCanSetRatingForLastOrder() {
        if (ServerSettings.isCanRateOrder() && !isNull(lastOrder)) {
            return lastOrder.getTimeFromEndOrderInMSec() <= RATING_FINISH_TIME;
        } else {
            return false;
        }
    }

    public static void showSetRatingActivity(Activity activity) {
        OrderRatingActivity.show(activity, lastOrder);
    }

    /**
     * Sends only for the order held in lastOrder and then clears it; lastOrder must not be null
     * here.
     */
    public static void setRatingForLastOrder(int orderId, byte rating, String comment) {
        if (orderId == lastOrder.id) {
            Network.getInstance().sendRateOrder(orderId, rating, comment);
            lastOrder = null;
        }
    }

    public static void setMeetingLogo(ImageObj logo) {
        meetingLogo = logo;
    }

    /**
     * BehaviorSubject replays its latest value to each new subscriber, so screens opened later
     * still get the current counts.
     */
    public static BehaviorSubject<Integer> myOrdersSizeSubject = BehaviorSubject.create();
    public static BehaviorSubject<Integer> queuesSizeSubject = BehaviorSubject.create();
    public static BehaviorSubject<Integer> myPriorsSizeSubject = BehaviorSubject.create();
    public static BehaviorSubject<Integer> freeSizeSubject = BehaviorSubject.create();
    public static BehaviorSubject<Integer> priorsSizeSubject = BehaviorSubject.create();

    /**
     * Last park id set by setParkingOrderList other than -3 or -4; used for default lookups and
     * parking checks.
     */
    static int currentParkId;

    /**
     * Each constant carries the number sent to the server for a combined-order part.
     */
    public enum StatePartCombinedEnum {
        AtPlace(0),
        Absent(1),
        Inside(2),
        Success(3),
        Unsuccess(4),;

        private int number;

        StatePartCombinedEnum(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        /**
         * Unknown numbers fall back to AtPlace instead of null.
         */
        public static StatePartCombinedEnum value(int number) {
            for (StatePartCombinedEnum it : StatePartCombinedEnum.values()) {
                if (it.number == number) {
                    return it;
                }
            }
            return AtPlace;
        }
    }

    public interface IOnTick {
        /**
         * Receives the order id and the seconds left on each timer tick.
         */
        void onTick(int id, int timeoutSec);
    }

    /**
     * Lets timers and list updates finish and inspect the order screen on display.
     */
    public interface IOrderView {
        void finish();

        OrderViewActEnum getType();

        int getParkId();

        int getOrderId();

        OrderListItem getOrder();
    }

}
