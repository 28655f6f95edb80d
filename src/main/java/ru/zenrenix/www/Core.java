/*
 * Acts as a process-wide hub of static state and helpers for the driver app. It holds auth error
 * state, the parking lists, the driver-block countdown, the server time offset, the free-order
 * notification settings, UI listener references and Rx subjects. Network callbacks call its
 * setters and say* methods, which update that state, push to listeners or subjects the screens
 * observe, and show toasts or MessageAct dialogs on the main activity. Startup runs in order:
 * startService binds TMService, onServiceConnected calls startAndLoadApp, and setStartUp starts
 * timers and storages. getTaximeterData throws while no TMService is set, so callers that may run
 * before it check isTaximeterNotNull; closeApplication tears everything down and kills the
 * process.
 */
package ru.zenrenix.www;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.crittercism.app.Crittercism;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.PayGate.PayGateAPI;
import ru.zenrenix.www.Storage.Accounts.AccountsStorage;
import ru.zenrenix.www.Storage.Attributes.AttributesStorage;
import ru.zenrenix.www.Storage.BankCard.BankCard;
import ru.zenrenix.www.Storage.BankCard.BankCardStorage;
import ru.zenrenix.www.Storage.Cars.AvailableCarStorage;
import ru.zenrenix.www.Storage.Cars.ReservationCarStorage;
import ru.zenrenix.www.Storage.Market.MarketsStorage;
import ru.zenrenix.www.Storage.OrderBundle.OrderBundleStorage;
import ru.zenrenix.www.Storage.Priority.PriorityStorage;
import ru.zenrenix.www.Storage.RefusalReasons.RefusalReason;
import ru.zenrenix.www.Storage.RefusalReasons.RefusalReasonManager;
import ru.zenrenix.www.Storage.RefusalReasons.RefusalReasons;
import ru.zenrenix.www.Storage.Shift.ShiftList;
import ru.zenrenix.www.Storage.Shift.ShiftManager;
import ru.zenrenix.www.Storage.Tariff.TariffStorage;
import ru.zenrenix.www.activepoll.domain.ActivePoll;
import ru.zenrenix.www.interfaces.FinishActivityListener;
import ru.zenrenix.www.interfaces.IOnClickListener;
import ru.zenrenix.www.interfaces.UpdateListener;
import ru.zenrenix.www.interfaces.UpdateValueListener;
import ru.zenrenix.www.media.SoundEvents;
import ru.zenrenix.www.media.SoundWrapper;
import ru.zenrenix.www.misc.CrewState;
import ru.zenrenix.www.misc.DriverInfo;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.ParkingItem;
import ru.zenrenix.www.misc.ParkingOrder;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.RoutePoints;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.obdii.OBDManager;
import ru.zenrenix.www.service.TMService;
import ru.zenrenix.www.service.TaximeterData;
import ru.zenrenix.www.standout.StandOutWrapper;
import ru.zenrenix.www.ui.AlarmAct;
import ru.zenrenix.www.ui.AuthorizationAct;
import ru.zenrenix.www.ui.CommonAct;
import ru.zenrenix.www.ui.DriverAlarmAct;
import ru.zenrenix.www.ui.DriverReleaseTimeAct;
import ru.zenrenix.www.ui.ListAct;
import ru.zenrenix.www.ui.MainAct;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.ui.MessageAct;
import ru.zenrenix.www.ui.OnBoardAct;
import ru.zenrenix.www.ui.OrdersListAct;
import ru.zenrenix.www.utils.DialogMsg;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;
import ru.zenrenix.www.zello.ZelloManager;

/**
 * Only the service, application and main-activity references plus myParkingPosition live on the
 * singleton instance; every other piece of state is static, so it is shared for the life of the
 * process whether or not getInstance was called.
 */
public class Core {

    /**
     * Delay in milliseconds that exit and the banned-app dialog pass to closeApplication before
     * the Handler runs the shutdown steps.
     */
    public static final int CLOSED_DELAY = 100;
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built Core
     * to other threads.
     */
    private static volatile Core instance;
    /**
     * Kept final and refilled in place by setParkingCrews, so a list obtained earlier from
     * getParkingCrews sees the new crews instead of going stale.
     */
    private static final ArrayList<TMDriverClasses.CarListItem> crewsList = new ArrayList<>();
    private static boolean crewBlockedByBalanceLimit;
    private static boolean crewBlockedByNoCoords;
    private static int crewsListParkId;
    private static boolean firstAutoStartShift = true;

    public static boolean connectionConfirmed = false;
    private static TMDriverClasses.DriverRelease driverRelease = new TMDriverClasses.DriverRelease();
    /**
     * -1 means authorized (getSuccessAuth), -2 is the start value that counts as neither success
     * nor a known error, and 0..255 are server error codes for which getWrongAuthText returns the
     * stored text. sayAuthError only reacts when the code changes.
     */
    private static int lastAuthErrorCode = -2;
    private static String lastAuthErrorText = "";

    /**
     * Id of the order the driver is cancelling; refuseOrder resets it to -1 at once for prior
     * orders, or when the server answers through the order refuse handler for the current order.
     */
    public static int sDriverCancelOrderId = -1;
    private static double driverBalanceSum = 0;
    private static Bundle driverAlarmInfoBundle = null;

    /**
     * Scheduled only once, from setStartUp; it runs freeOrdersNotify on the Timer's own background
     * thread, not on the main thread.
     */
    private static final Timer freeOrdersNotifyTimer = new Timer();
    /**
     * Started in setStartUp; each tick re-runs checkBannedAppList.
     */
    private static final EverySecTimer checkBannedAppsTimer = new EverySecTimer(18 * 1_000_000){
        @Override
        public void onTick() {
            checkBannedAppList();
        }
    };
    /**
     * Gate for freeOrdersNotify, recomputed only in updateFreeOrdersNotifyOptionsChanged.
     */
    private static boolean isTimerFreeOrders = false;
    /**
     * Uptime timestamps rather than wall-clock time, so a change of the device clock does not
     * shift the notification periods; both start at class load and are reset whenever the options
     * change.
     */
    private static long lastFreePriorOrdersNotifyTime = SystemClock.uptimeMillis();
    private static long lastFreeCurOrdersNotifyTime = SystemClock.uptimeMillis();
    private static TMDriverClasses.NotifyFreeOrdersOptions notifyFreeOrdersOptions = new TMDriverClasses.NotifyFreeOrdersOptions();
    public static ParkingItem ordersWOParkParking = new ParkingItem(); //парковка "очередь-поздний заезд"
    public static ParkingItem freePriorOrdersParking = new ParkingItem(); //парковка предварительных заказов
    private static final List<ParkingItem> parkingList = new ArrayList<>();
    private static Bundle mainActBundle = null;
    private static boolean isClosedApp = false;
    public static boolean needUpdateGoogleService = false;
    private static boolean showCheckConnectOBDDialog = false;
    public static boolean isRushHour = false;
    /**
     * Set by whichever activity is in front; checkConnectOBD uses it as the dialog host and
     * showBannedAppListAttention reads strings through it.
     */
    private static Activity activityOnFirstPlane;
    private static boolean isPriorOrder = false;
    /**
     * Recomputed in loadData from the saved login and firstLaunchWithAuth.
     */
    private static boolean firstLaunch = true;
    private static boolean firstLaunchWithAuth = false;
    /**
     * Consumed flag: handleGetSystemMessageNoShift and handleGetCarId reset it after reading, so
     * it affects only the first matching event after setWaitingForStartShift(true).
     */
    private static boolean isWaitingForStartShift = false;

    /**
     * Both animations stay null until createAnimation runs in setStartUp, so the getters return
     * null before startup.
     */
    private static Animation inPopupBottomAnim;
    private static Animation outPopupBottomAnim;

    private static Intent intentTMService;

    /**
     * A non-null connection means startService has already bound the service; startService returns
     * early on it to avoid binding twice.
     */
    private static ServiceConnection sConn;

    private TMService tmService;
    private TMDriverApplication application;
    private MainAct mainActivity;

    private static UpdateListener updateBalanceListener = null;
    private static UpdateListener updateMainActivityListener = null;
    private static UpdateListener updateParkListener = null;
    private static UpdateListener updateCombinedOrder = null;
    private static UpdateListener updateCombinedList = null;
    private static UpdateValueListener serverConnectStatusBarListener = null; //слушатель для плашки статуса соединения с сервером
    /**
     * BehaviorSubjects below replay their last value to a new subscriber; PublishSubjects deliver
     * only values sent after subscribing, so a screen that subscribes late misses earlier parking,
     * block or shift-list events.
     */
    public static PublishSubject<Boolean> updateParkingSubject = PublishSubject.create();
    public static BehaviorSubject<Boolean> updateHomeSubject = BehaviorSubject.create();
    public static BehaviorSubject<RoutePoint> routeSubject = BehaviorSubject.create();
    public static PublishSubject<Integer> driverBlockSubject = PublishSubject.create();
    public static Subject<MessageAct.DismissResult> messageActivitySubject = PublishSubject.create();
    public static Disposable messageActivityDisposable;
    public static PublishSubject<Boolean> availCarsSubject = PublishSubject.create();
    public static PublishSubject<ShiftList> shiftListSubject = PublishSubject.create();
    public static BehaviorSubject<Boolean> autoStartShiftSubject = BehaviorSubject.create();
    public static PublishSubject<Boolean> connectGPSSubject = PublishSubject.create();
    public static PublishSubject<Boolean> connectTMSubject = PublishSubject.create();

    public static String firstBannedApplicationName = "";
    /**
     * Set by clearDriverData or setTryGetAndStartShift and consumed by handleGetCarId, which
     * clears it after building its result.
     */
    private static boolean tryGetAndStartShift = false;

    // Результат постановки заказа в очередь: 0 - успешно, 1..4 - коды ответа, прочее - ошибка
    public static Handler ordersQueueHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    showToast(R.string.order_queue_result_code_1);
                    break;
                case 2:
                    showToast(R.string.order_queue_result_code_2);
                    break;
                case 3:
                    showToast(R.string.order_queue_result_code_3);
                    break;
                case 4:
                    showToast(R.string.order_queue_result_code_4);
                    break;
                default:
                    showToast(R.string.order_queue_failed);
                    break;
            }
        }
    };

    private static OrdersListAct ordersListAct = null;

    /**
     * Instance field, unlike the static myParking; setMyParkingPosition refreshes screens only
     * while on shift.
     */
    public int myParkingPosition = -1;

    /**
     * Pushes the live server connection state straight away so a newly attached status bar starts
     * in sync rather than waiting for the next change.
     */
    public static void setServerConnectStatusBarListener(UpdateValueListener listener) {
        serverConnectStatusBarListener = listener;
        updateServerConnectStatusBar();
    }

    public static boolean isClosedApp() {
        return isClosedApp;
    }

    public static void setMainActBundle(Bundle bundle) {
        mainActBundle = bundle;
    }

    /**
     * Each chat message is mapped on an IO thread through handleGetSystemMessageNoShift, and its
     * boolean reaches subscribers on the main thread; true only when message id 0 arrives while a
     * shift start was awaited and the driver is not on shift.
     */
    public static Observable<Boolean> getSystemMessage() {
        return Network.getInstance()
                .chatNetwork
                .observeMessage()
                .flatMap(response -> Observable
                        .fromCallable(() -> handleGetSystemMessageNoShift(response.getId())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Values reach subscribers on the main thread through observeOn, whatever thread called
     * observeGPSConnect.
     */
    public static Observable<Boolean> getGpsConnect() {
        return connectGPSSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same main-thread delivery for the server connection flag pushed by observeTMConnect.
     */
    public static Observable<Boolean> getTMConnect() {
        return connectTMSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ShiftList> getShiftList() {
        return shiftListSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Boolean> getAutoStartShift() {
        return autoStartShiftSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Example: id 0, waiting true, not on shift gives true; the wait flag is cleared in every
     * case, so a second message right after yields false.
     */
    private static Boolean handleGetSystemMessageNoShift(Integer id) {
        boolean result = id == 0 && isWaitingForStartShift && !ShiftManager.getOnShift();
        isWaitingForStartShift = false;
        return result;
    }

    /**
     * Each car id from the network becomes a pair built by handleGetCarId on an IO thread,
     * observed on the main thread.
     */
    public static Observable<Pair<Boolean, Boolean>> getCarId() {
        return Network.getInstance()
                .carAttributesNetwork
                .observeCarId()
                .flatMap(carId -> Observable.fromCallable(() -> handleGetCarId(carId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ActivePoll> getActivePoll() {
        return Network.getInstance()
                .pollsNetwork
                .observeActivePoll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * First value is whether a shift start was awaited; second is true only for a positive car id
     * while a get-and-start retry is pending and attributes must be shown before the shift.
     * Example: carId 5, retry true, attributes setting true, waiting false gives (false, true).
     * Both flags are cleared afterwards so later car ids give (false, false).
     */
    private static Pair<Boolean, Boolean> handleGetCarId(Integer carId) {
        Pair<Boolean, Boolean> result = new Pair<>(isWaitingForStartShift,
                carId > 0 && tryGetAndStartShift &&
                AttributesStorage.getInstance().getShowAttributesBeforeShift());
        if (isWaitingForStartShift) isWaitingForStartShift = false;
        if (tryGetAndStartShift) tryGetAndStartShift = false;
        return result;
    }

    public static Activity getActivityOnFirstPlane() {
        return activityOnFirstPlane;
    }

    public static void setActivityOnFirstPlane(Activity activityOnFirstPlane) {
        Core.activityOnFirstPlane = activityOnFirstPlane;
    }

    /**
     * The crew id must be stored before loadSettings so the settings are loaded for it;
     * loadSettings receives the main activity, which may be null before startService.
     */
    public static void setMarketCrewId(String crewId) {
        PayGateAPI.setMarketCrewId(crewId);
        PayGateAPI.loadSettings(Core.getMainActivity());
    }

    public static void setOrdersListAct(OrdersListAct value) {
        ordersListAct = value;
    }

    /**
     * Clears the reference and deletes the park orders handler even when no list activity is open.
     */
    public static void closeOrdersListAct() {
        if(ordersListAct != null){
            ordersListAct.finish();
        }
        setOrdersListAct(null);
        Orders.deleteAllParkOrdersHandler();
    }

    /**
     * Unknown state counts as free: no service, no taximeter data or any exception returns true;
     * otherwise not on order means no border trip in the taximeter and no current order.
     */
    public static boolean isNotOnOrder() {
        try {
            if (getTMService() == null || getTaximeterData() == null) //Сервис не инициализирован до авторизации
                return true;
            return (!getTaximeterData().getOrderState().isBorder() && Orders.getCurrentOrder() == null);
        } catch (Exception e) {
            Logger.error(e);
            return true;
        }
    }

    /**
     * Requires taximeter state None and a crew system state other than 1 or 2; used by
     * showSelectBorderType after the queue and order checks.
     */
    private static boolean crewReadyToBorder() {
        return (getTaximeterData() != null && getTaximeterData().getOrderState() == Enums.OrderState.None &&
                CrewStates.getCurrentCrewSystemState() != 1 && CrewStates.getCurrentCrewSystemState() != 2);
    }

    public static MainAct getMainActivity() {
        return getInstance().mainActivity;
    }

    public static void setMainActivity(MainAct value) {
        getInstance().mainActivity = value;
    }

    public static TMDriverApplication getApplication() {
        return getInstance().application;
    }

    public static void setApplication(TMDriverApplication value) {
        getInstance().application = value;
    }

    /**
     * The local copy means the volatile field is read once on the fast path; the second null check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static Core getInstance() {
        Core localInstance = instance;
        if (localInstance == null) {
            synchronized (Core.class) {
                localInstance = instance;
                if (localInstance == null)
                    instance = localInstance = new Core();
            }
        }

        return localInstance;
    }

    public static TMDriverClasses.DriverRelease getDriverRelease() {
        return driverRelease;
    }

    public static void setDriverRelease(TMDriverClasses.DriverRelease value) {
        driverRelease = value;
    }

    /**
     * The release point is the saved driverRelease point if it has coordinates, else the last
     * point of getOrderRoute, which is also stored into driverRelease. A toast and false result
     * follow when there is no point or either end lacks coordinates. Otherwise an asynchronous
     * route from the current GPS point is requested and true is returned at once, before any route
     * arrives; requires a running TMService.
     */
    public static boolean calcTimeForDriverRelease(Context context) {
        RoutePoint currCoord = new RoutePoint(getTMService().getGPSLocationManager().getGeoPoint(), "");
        RoutePoint releaseCoord;
        if (driverRelease != null && driverRelease.isNotEmptyCoords()) {
            releaseCoord = driverRelease.routePoint;
        } else {
            RoutePoints orderRoutePoints = getOrderRoute();
            if (orderRoutePoints.size() == 0) {
                Core.showToast(R.string.route_not_enough_coordinate);
                return false;
            }

            releaseCoord = orderRoutePoints.get(orderRoutePoints.size() - 1);
            driverRelease.routePoint = releaseCoord;
        }

        if (releaseCoord == null || releaseCoord.isEmptyCoords() || currCoord.isEmptyCoords()) {
            Core.showToast(R.string.route_not_enough_coordinate);
            return false;
        }

        RoutePoints routePoints = new RoutePoints();
        routePoints.add(currCoord);
        routePoints.add(releaseCoord);
        RouteManager.getInstance().calcFullRoute(context, routePoints, new RouteManager.IRouteReceiver() {
            @Override
            public void success(RoutePoints routePoints) {
                // The route can arrive after driverRelease was replaced or its point cleared; then
                // nothing is sent.
                if (driverRelease == null || driverRelease.routePoint == null)
                    return;

                // Route time comes in minutes and is stored as seconds, for example 12 minutes
                // becomes 720 seconds, before the release is sent to the server.
                driverRelease.setSecondsLeft(routePoints.timeInMinute * 60);
                Network.getInstance().sendDriverRelease(driverRelease);
            }

            @Override
            public void failed() {
            }
        });
        Core.showToast(R.string.route_request_send);

        return true;
    }

    /**
     * Empty when no seconds remain; otherwise a newline followed by the time, so it shows as a
     * second line on the button. Below 3600 seconds the first "0:" in the formatted text is
     * removed.
     */
    public static String getReleaseBtnText() {
        long driverReleaseSec = getDriverRelease().getSecondsLeft();
        String result = "";
        if (driverReleaseSec > 0) {
            String time = driverReleaseSec < 60 * 60 ? Utils.sec2String(driverReleaseSec).replaceFirst("0:", "") : Utils.sec2String(driverReleaseSec);
            result = result.concat("\n").concat(time);
        }

        return result;
    }

    static void setLastAuthErrorCode(int code) {
        lastAuthErrorCode = code;
    }

    public static boolean getSuccessAuth() {
        return lastAuthErrorCode == -1;
    }

    /**
     * Only codes 0..255 return the stored text, so the success value -1 and the start value -2
     * both give an empty string.
     */
    public static String getWrongAuthText() {
        if (lastAuthErrorCode > -1 && lastAuthErrorCode <= 255) {
            return lastAuthErrorText;
        } else {
            return "";
        }
    }

    private static boolean isCrewBlockedByBalanceLimit() {
        return crewBlockedByBalanceLimit;
    }

    public static void setCrewBlockedByBalanceLimit(boolean value) {
        crewBlockedByBalanceLimit = value;
    }

    private static boolean isCrewBlockedByNoCoords() {
        return crewBlockedByNoCoords;
    }

    public static void setCrewBlockedByNoCoords(boolean value) {
        crewBlockedByNoCoords = value;
    }

    public static int getCrewsListParkId() {
        return crewsListParkId;
    }

    /**
     * Copies the given items into the shared list and records which parking they belong to; the
     * caller's list is not kept.
     */
    public static void setParkingCrews(ArrayList<TMDriverClasses.CarListItem> crewsList, int parkId) {
        Core.crewsList.clear();
        Core.crewsList.addAll(crewsList);
        crewsListParkId = parkId;
    }

    public static ArrayList<TMDriverClasses.CarListItem> getParkingCrews() {
        return crewsList;
    }


    public static double getDriverBalanceSum() {
        return driverBalanceSum;
    }

    /**
     * Setting the sum notifies the balance listener at once.
     */
    public static void setDriverBalanceSum(double value) {
        driverBalanceSum = value;
        updateBalance();
    }

    private static void updateBalance() {
        if (updateBalanceListener != null)
            updateBalanceListener.update();
    }

    /**
     * A newly attached listener is updated immediately with the current balance.
     */
    public static void setUpdateBalanceListener(UpdateListener value) {
        updateBalanceListener = value;
        updateBalance();
    }

    /**
     * Synchronized on Core.class. A disconnected server only adds a warning toast; cancellation
     * still proceeds. Prior orders show the reasons dialog when reasons are needed and an activity
     * exists, else refuse with reason 0. cancelWOReason sends the cancel directly and moves a
     * queued order to the rejected list. The current order goes through refuseOrder or the dialog;
     * any other id just closes the order view.
     */
    public static synchronized void cancelOrder(
            final Activity activity, final int id, boolean isPreOrder,
            boolean cancelWOReason
    ) {

        if (Network.getInstance().getConnectionServerState() == Enums.NetworkStateEnum.disconnected)
            showToastLong(getString(R.string.s_say_disp_notif), 0);

        // isPriorOrder is read later by refuseOrder and the comment dialog callback, so it must be
        // set before any path can reach them.
        isPriorOrder = isPreOrder;
        if (isPreOrder) {
            if (RefusalReasonManager.getInstance().isNeedShowReasonsDialog() && activity != null) {
                showRefusalReasonsDialog(activity, id);
            } else {
                refuseOrder(id, 0, "");
            }
        } else if (cancelWOReason) {
            //отмена заказа без диалога причин отказа
            Network.getInstance().sendCancelOrder(false, id, 0, "");
            //если заказ есть в очереди, добавляем его в список отклоненных заказов
            OrderListItem rejectedOrder = Orders.getQueueOrderList().getByID(id);
            if (rejectedOrder != null) {
                Orders.addRejectOrderListItem(rejectedOrder);
                //переводим заказ в статус отказа водителя
                rejectedOrder.gprsState = Enums.GPRSOrderStateEnum.CancelledDrv;
                rejectedOrder.gprsStateTime = getServerCurrentTimeMillis();
            }
            Orders.closeOrderView();
        } else if (Orders.getCurrentOrder() != null && id == Orders.getCurrentOrder().id) {
            // && binds tighter than ||, so this reads (state number <= 0 and no always-show flag)
            // or (no dialog needed or no activity); any of these refuses directly with reason 0.
            if (Orders.getCurrentOrder().gprsState.getNumber() <= 0 && !getBoolean(R.bool.always_show_reasons_dialog)
                    || (!RefusalReasonManager.getInstance().isNeedShowReasonsDialog() || activity == null)) {
                sDriverCancelOrderId = id;
                refuseOrder(id, 0, "");
            } else {
                showRefusalReasonsDialog(activity, id);
            }
        } else {
            Orders.closeOrderView();
        }
    }

    /**
     * Mirrors the branch choice of cancelOrder without side effects, so the two must change
     * together; cancelWOReason never needs the dialog.
     */
    public static boolean isNeedShowRefusalReasonsDialog(int id, boolean isPreOrder, boolean cancelWOReason) {
        if (isPreOrder) {
            return RefusalReasonManager.getInstance().isNeedShowReasonsDialog();
        } else if (cancelWOReason) {
            return false;
        } else {
            return Orders.getCurrentOrder() != null && id == Orders.getCurrentOrder().id
                    && (Orders.getCurrentOrder().gprsState.getNumber() > 0 || getBoolean(R.bool.always_show_reasons_dialog))
                    && RefusalReasonManager.getInstance().isNeedShowReasonsDialog();
        }
    }

    /**
     * Only an OK with an index inside the reasons list acts; the ok value itself is returned to
     * the dialog in every case.
     */
    private static void showRefusalReasonsDialog(final Activity activity, final int id) {
        final RefusalReasons refusalReasons = RefusalReasonManager.getInstance().getRefusalReasons();
        String title = getString(R.string.select_refusal_reason);

        DialogMsg dlg = new DialogMsg(activity);

        dlg.showSpinnerWithOkCancel(title, refusalReasons.stringArray(), new DialogMsg.IDialogSpinnerListener() {
            @Override
            public boolean onResult(boolean ok, int which) {

                if (ok && which > -1 && which < refusalReasons.size()) {
                    RefusalReason reason = refusalReasons.get(which);
                    // The id is parked in sDriverCancelOrderId because the comment dialog receives
                    // only the reason, and its callback reads the id from here.
                    sDriverCancelOrderId = id;

                    if (reason.needComment) {
                        showRefusalReasonCommentDialog(activity, reason);
                    } else {
                        refuseOrder(sDriverCancelOrderId, reason.id, "");
                    }
                }
                return ok;
            }
        });
    }

    /**
     * On OK the typed comment is sent with the chosen reason; on cancel sDriverCancelOrderId is
     * reset only for current-order cancels, while a prior-order id is left as it was.
     */
    private static void showRefusalReasonCommentDialog(final Activity activity, final RefusalReason reason) {
        String title = getString(R.string.select_refusal_reason, reason.name);

        DialogMsg dlg = new DialogMsg(activity);

        dlg.showEditWithDisablePositive(getString(R.string.order_str_comment), title, "", 1, 0, new DialogMsg.IDialogEditListener() {
            public void onResult(boolean ok, String text) {
                if (ok) {
                    refuseOrder(sDriverCancelOrderId, reason.id, text);
                } else if (!isPriorOrder) {
                    sDriverCancelOrderId = -1;
                }
            }
        });
    }

    /**
     * Sends the cancel first. For the current order it marks it cancelled by the driver with
     * server time and keeps the id until the server answers through the refuse handler; this path
     * needs a non-null current order. Prior orders reset the id at once. Both paths install a
     * handler that toasts and closes the view on the server's prior-order cancel.
     */
    public static void refuseOrder(int id, int reason, String comment) {
        Network.getInstance().sendCancelOrder(isPriorOrder, id, reason, comment);

        if (!isPriorOrder) {
            Orders.getCurrentOrder().gprsState = Enums.GPRSOrderStateEnum.CancelledDrv;
            Orders.getCurrentOrder().gprsStateTime = getServerCurrentTimeMillis();

            // The no-argument Handler binds to the calling thread's looper, so refuseOrder must
            // run on a thread with a looper, normally the UI thread.
            Network.getInstance().setOrderRefuseHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    sDriverCancelOrderId = -1;
                }
            });
        } else {
            sDriverCancelOrderId = -1;
        }

        Network.getInstance().setPriorOrderCancelDrvHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Core.showToastLong(Core.getString(R.string.order_pre_cancel), 0);
                Orders.closeOrderView();
            }
        });
    }

    /**
     * startUp stays true until setStartUp; sayAuthError can set it back to true so the next
     * service connection repeats startup.
     */
    private static boolean getStartUp() {
        return startUp;
    }

    /**
     * Guards the one-time schedule: scheduling the same TimerTask twice throws
     * IllegalStateException, and setStartUp can run again after startUp is reset.
     */
    private static boolean isStartFreeOrdersNotifyTimer = false;

    /**
     * Runs once per startUp cycle from startAndLoadApp: clears the status bar to disconnected,
     * builds the popup animations, starts the free-order timer, hooks Zello sign-in and
     * initialises the reservation, account and bank card storages before starting the banned-app
     * check.
     */
    private static void setStartUp() {
        startUp = false;
        updateServerConnectStatusBar(false);
        createAnimation();

        if (!isStartFreeOrdersNotifyTimer) {
            // First check after 100 ms, then every 2000 ms; the real announcement period is
            // enforced inside configureFreeOrderNotification.
            freeOrdersNotifyTimer.scheduleAtFixedRate(freeOrdersNotify, 100, 2000);
            isStartFreeOrdersNotifyTimer = true;
        }

        // A change of the Zello preference triggers sign-in again through this handler.
        Preferences.setZelloPrefWasChangedHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ZelloManager.getInstance().signInZello();
            }
        });

        if (Preferences.useZello()) {
            ZelloManager.getInstance().signInZello();
        }

        ReservationCarStorage.INSTANCE.init();
        AccountsStorage.INSTANCE.init();
        BankCardStorage.getInstance().init();
        checkBannedAppsTimer.start();

    }

    /**
     * Reads the live state from Network; the public overload pushes a given value instead.
     */
    private static void updateServerConnectStatusBar() {
        if (serverConnectStatusBarListener != null)
            serverConnectStatusBarListener.update(Network.getInstance().isConnectionServer());
    }

    public static void updateServerConnectStatusBar(boolean isConnect) {
        if (serverConnectStatusBarListener != null)
            serverConnectStatusBarListener.update(isConnect);
    }

    public static void observeGPSConnect(boolean gpsConnect) {
        connectGPSSubject.onNext(gpsConnect);
    }

    public static void observeTMConnect(boolean tmConnect) {
        connectTMSubject.onNext(tmConnect);
    }

    /**
     * The in animation slides a view up from one parent height below to its place, the out
     * animation slides it down by one parent height; both last 200 ms.
     */
    private static void createAnimation() {
        inPopupBottomAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inPopupBottomAnim.setDuration((long) 200);

        outPopupBottomAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
        outPopupBottomAnim.setDuration((long) 200);
    }

    /**
     * firstLaunch is true when no login is saved yet or setFirstAuthLaunch(true) was called before
     * loading.
     */
    public static void loadData() {
        TariffStorage.load();
        TariffShifts.load();
        Orders.loadOrderTimes();
        CrewStates.load();
        SoundStorage.loadSound();
        SoundStorage.loadSoundPlayRule();
        AttributesStorage.getInstance().getVersion();
        PriorityStorage.INSTANCE.load();
        OrderBundleStorage.INSTANCE.init();
        firstLaunch = Preferences.getLogin().isEmpty() || firstLaunchWithAuth;
    }

    /**
     * Needs a running TMService, since the attribute, zone and city range storages are reached
     * through it.
     */
    public static void clearData() {
        TariffStorage.clearTariffs();
        TariffShifts.clearShifts();
        getTMService().getAttributesStorage().clearAttributes();
        getTMService().getZonesStorage().clearZones();
        getTMService().getCityRanges().clearCityRanges();
        MarketsStorage.clearMarketData();
        AccountsStorage.INSTANCE.clearData();
        AccountsStorage.INSTANCE.clearData();
        OrderBundleStorage.INSTANCE.clearData();
    }

    /**
     * Besides clearing stores, marks the driver off shift and arms tryGetAndStartShift so the next
     * car id received can lead to a shift start.
     */
    static void clearDriverData() {
        tryGetAndStartShift = true;
        ShiftManager.setOnShift(false);
        TariffStorage.clearTariffs();
        TariffShifts.clearShifts();
        getTMService().getAttributesStorage().clearAttributes();
        MarketsStorage.clearMarketData();
        AccountsStorage.INSTANCE.clearData();
    }

    /**
     * Acts only when the code differs from the last one. The message is the failure prefix plus a
     * reason; code 6 adds none and 255 replaces the whole text. Code 1 with auth-before-start or
     * candidate mode stops the network and, after 1500 ms, resets startUp and may reopen the auth
     * screen; it returns without recording the code, so a repeated code 1 runs this again.
     */
    public static void sayAuthError(int errCode) {
        // выдаем сообщение об ошибке авторизации только, если код ошибки изменился
        if (Core.lastAuthErrorCode != errCode) {
            String msg = getString(R.string.authorization_failed);

            switch (errCode) {
                case 1: {
                    msg += Core.getString(R.string.login_or_pass_incorrect);

                    if (Preferences.getAuthBeforeStart() || Preferences.useDriverCandidate()) {
                        // Handler on the calling thread's looper, delayed 1500 ms before resetting
                        // startUp and showing the toast.
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                startUp = true;
                                if (getMainActivity() != null && Preferences.showDriverCandidateAuth()) {
                                    MainActivity.closeActivity();
                                    AuthorizationAct.show(getMainActivity());
                                }
                                showToast(R.string.login_or_pass_incorrect);
                            }
                        }.sendEmptyMessageDelayed(0, 1500);
                        Network.getInstance().stop();
                        return;
                    }
                }
                break;
                case 2:
                    msg += Core.getString(R.string.you_fired);
                    break;

                case 3:
                    msg += Core.getString(R.string.you_blocked);
                    break;

                case 4:
                    msg += Core.getString(R.string.your_car_deleted_from_db);
                    break;

                case 5:
                    msg += Core.getString(R.string.you_crew_deleted_from_db);
                    break;

                case 6:
                    break;

                case 7:
                    msg += Core.getString(R.string.no_shift);
                    break;

                case 8:
                    msg += Core.getString(R.string.db_not_found_your_crew);
                    break;

                case 9:
                    msg += Core.getString(R.string.db_not_found_your_car);
                    break;

                case 10:
                    msg += Core.getString(R.string.connections_limiting);
                    break;

                case 11:
                    msg += getString(R.string.driver_deleted);
                    break;

                case 255:
                    msg = getString(R.string.your_version_dont_support);
                    break;

                default:
                    msg += getString(R.string.unknown_error);
            }

            // Recording text and code makes getWrongAuthText return this message and keeps a
            // repeat of the same code silent; 255 is a toast, others a message with length 10.
            if (Core.lastAuthErrorCode != errCode) {
                lastAuthErrorText = msg;
                Core.lastAuthErrorCode = errCode;

                if (errCode == 255)
                    showToastLong(msg, 0);
                else
                    showMessage(msg, 10);
            }
        }
    }

    /**
     * Waits 1000 ms on the calling thread's looper before the refuse sound and the cancel message.
     */
    public static void sayCancelOrderDisp() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                SoundWrapper.getInstance().playEvent(SoundEvents.RefuseOrder);
                showSystemMessage(getString(R.string.s_new_message), getString(R.string.order_canceled));
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    public static void sayOrderPreGet() {
        showMessage(R.string.order_pre_get, 3);
    }

    /**
     * true selects the completed-successfully text; processLostOrder passes true for the
     * dispatcher-finished type.
     */
    public static void sayCurOrderFinishedByDisp(boolean isAbort) {
        showSystemMessage(getString(R.string.s_new_message), getString(isAbort ? R.string.order_has_been_completed_successfully : R.string.order_has_been_completed));
        SoundWrapper.getInstance().playEvent(SoundEvents.RefuseOrder);
    }

    private static boolean startUp = true;

    //Проигрываем сообщение о том, что появились новые заказы
    private static void configureFreeOrderNotification(TMDriverClasses.NotifyFreeOrdersOptions notifyFreeOrdersOptions) {
        long currentTime = SystemClock.uptimeMillis();
        ArrayList<ParkingOrder> parkOrderList = new ArrayList<>();
        StringBuilder message = new StringBuilder();

        if (notifyFreeOrdersOptions.isNotifyFreeOrders() && (currentTime - lastFreeCurOrdersNotifyTime) / 1000 >= notifyFreeOrdersOptions.freeOrdersPeriod) {
            lastFreeCurOrdersNotifyTime = currentTime;

            if (notifyFreeOrdersOptions.notifyFreeOrdersIfOnOrder || isNotOnOrder()) {
                ordersWOParkParking.configureFreeOrdersNotification(message, parkOrderList);
                for (int i = 0; i < parkingList.size(); i++)
                    parkingList.get(i).configureFreeOrdersNotification(message, parkOrderList);
            }
        }

        if (notifyFreeOrdersOptions.isNotifyFreePriorOrders() && (currentTime - lastFreePriorOrdersNotifyTime) / 1000 >= notifyFreeOrdersOptions.freePriorOrdersPeriod) {
            lastFreePriorOrdersNotifyTime = currentTime;

            if (notifyFreeOrdersOptions.notifyFreePriorOrdersIfOnOrder || isNotOnOrder()) {
                freePriorOrdersParking.configureFreeOrdersNotification(message, parkOrderList);
            }
        }

        // Announces only when some parking added orders to the list.
        if (!parkOrderList.isEmpty()) {
            sayNewOrders(getString(R.string.free_order) + message.toString(), parkOrderList);
        }
    }

    /**
     * The clickable message needs non-empty text, a show period other than -1, server permission
     * to request orders and a non-empty list; clicking requests exactly those orders. The
     * free-order sound plays even when the message is suppressed.
     */
    public static void sayNewOrders(String message, final ArrayList<ParkingOrder> parkingOrderList) {
        int notificationTime = Preferences.getFreeOrderShowMessagePeriod();
        if (!Utils.isEmpty(message)
                && notificationTime != -1
                && ServerSettings.isCanRequestOrder()
                && parkingOrderList != null
                && !parkingOrderList.isEmpty()) {

            showMessage(message, notificationTime, new IOnClickListener() {
                @Override
                public void onClick() {
                    Network.getInstance().sendRequestOrderById(parkingOrderList);
                }
            });
        }

        SoundWrapper.getInstance().playEvent(SoundEvents.FreeOrder);
    }

    /**
     * Replaces the options and both special parkings, refreshes home and sends the order counts;
     * the free-order timer gate is recomputed only by updateFreeOrdersNotifyOptionsChanged.
     */
    public static void setParkingInfo(TMDriverClasses.NotifyFreeOrdersOptions options, ParkingItem park, ParkingItem priorOrdersPark) {
        notifyFreeOrdersOptions = options;
        ordersWOParkParking = park;
        freePriorOrdersParking = priorOrdersPark;

        updateHomeFragment(!ServerSettings.isDontShowParks());
        Orders.sendFreeAndPriorOrdersSize();
    }

    public static void setUpdateMainActivityListener(UpdateListener value) {
        updateMainActivityListener = value;
    }

    public static void updateMainActivity() {
        if (updateMainActivityListener != null)
            updateMainActivityListener.update();
    }

    /**
     * Listener presence stands in for the main activity: it is null whenever no main screen has
     * registered.
     */
    public static boolean mainActivityIsNull() {
        return updateMainActivityListener == null;
    }

    private static void updateHomeFragment(boolean isOnlyUpdate) {
        updateHomeSubject.onNext(isOnlyUpdate);
    }

    private static void updateParkFragment() {
        if (updateParkListener != null)
            updateParkListener.update();
    }

    public static void showMessage(String message) {
        showMessage(message, 0, null);
    }

    private static void showMessage(String message, int length) {
        showMessage(message, length, null);
    }

    public static void showMessage(int messageTextRes) {
        showMessage(messageTextRes, 0);
    }

    private static void showMessage(int messageTextRes, int length) {
        String message = getString(messageTextRes);
        showMessage(message, length, null);
    }

    /**
     * Dropped when no main activity or empty text; in the background it becomes a bottom toast.
     * Otherwise MessageAct gets a clickable flag when a listener is given, and the dismiss result
     * is routed to that listener.
     */
    public static void showMessage(String message, int notificationTime, IOnClickListener listener) {
        Logger.debug(message + " delay " + notificationTime);

        if (getMainActivity() == null || Utils.isEmpty(message))
            return;

        if (isApplicationBroughtToBackground()) {
            showToastLong(message, 1);
            return;
        }

        MessageAct.show(getMainActivity(), message, notificationTime, listener != null);
        handleMessageActivityOnClickListener(listener);
    }

    /**
     * Only one dismiss subscription exists: the previous one is disposed, so an older message's
     * listener never fires. The new one handles a single result and then disposes itself, calling
     * the listener only on RESULT_OK.
     */
    private static void handleMessageActivityOnClickListener(IOnClickListener listener) {
        if (messageActivityDisposable != null && !messageActivityDisposable.isDisposed())
            messageActivityDisposable.dispose();
        messageActivityDisposable = messageActivitySubject.subscribe(result -> {
            if (result == MessageAct.DismissResult.RESULT_OK)
                listener.onClick();
            messageActivityDisposable.dispose();
        }, e -> Logger.error("handleMessageActivityOnClickListener " + e.getMessage()));
    }

    //Выводим обновленную по заказу информацию во всплывающее окошко
    static void setOrderChangedDataInTaximeter(final OrderListItem order, final StringBuilder text) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (!isTaximeterNotNull())
                    return;

                TaximeterData taximeterData = getTaximeterData();
                taximeterData.updateOrderData(order);

                if (!TextUtils.isEmpty(text.toString()) && !taximeterData.isTerminated()) {
                    sayCurrentOrderWasChange(text);
                }
            }
        }.sendEmptyMessageDelayed(0, 100);
    }

    private static void sayCurrentOrderWasChange(StringBuilder message) {
        showSystemMessage(getString(R.string.s_new_message), getString(R.string.current_order_info_update) + ":\n " + message.toString(), 3);
        SoundWrapper.getInstance().playEvent(SoundEvents.InternalMessage);
    }

    /**
     * Marks authorization as successful and lifts any driver block in one step.
     */
    public static void resetLastAuthErrorCode() {
        lastAuthErrorCode = -1;
        setDriverBlock(false, 0);
    }

    /**
     * Enables the timer only when options are in use and at least one kind is enabled; resetting
     * both timestamps makes the first announcement wait a full period.
     */
    public static void updateFreeOrdersNotifyOptionsChanged() {
        if (notifyFreeOrdersOptions == null) {
            return;
        }

        isTimerFreeOrders = notifyFreeOrdersOptions.use && (notifyFreeOrdersOptions.isNotifyFreePriorOrders() || notifyFreeOrdersOptions.isNotifyFreeOrders());
        lastFreePriorOrdersNotifyTime = SystemClock.uptimeMillis();
        lastFreeCurOrdersNotifyTime = SystemClock.uptimeMillis();
    }

    //Таймер проигрывающий сообщения о новых заказах
    private static final TimerTask freeOrdersNotify = new TimerTask() {
        @Override
        public void run() {
            if (isTimerFreeOrders
                    && notifyFreeOrdersOptions != null
                    && notifyFreeOrdersOptions.use
                    && Network.getInstance().isConnectionServer()) {
                configureFreeOrderNotification(notifyFreeOrdersOptions);
            }
        }
    };

    public static void sayAnotherDriver() {
        showToast(R.string.you_no_time);
    }

    public static void sayCantGetOrderOnBreak() {
        showToast(R.string.nee_free_state);
    }

    public static void sayAuthCollision() {
        Core.showToast(R.string.your_id_already_used);
    }

    /**
     * Stores the rush-hour flag after the toast and plays the internal message sound.
     */
    public static void sayRushHour(boolean enabled) {
        showToast(enabled ? R.string.peak_hour_on : R.string.peak_hour_off);
        isRushHour = enabled;
        SoundWrapper.getInstance().playEvent(SoundEvents.InternalMessage);
    }

    public static void showToast(int textRes) {
        showToastLong(getString(textRes), 0);
    }

    public static void showToast(String message) {
        showToastLong(message, 0);
    }

    public static void showToastLong(int textRes, int gravity) {
        showToastLong(getString(textRes), gravity);
    }

    /**
     * Expects the main activity to be set; the caption is fixed and the toast sits at the top.
     */
    public static void showToastNewMessage(final String message) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(getMainActivity());
                LayoutInflater inflater = getMainActivity().getLayoutInflater();

                View layout = inflater.inflate(R.layout.toast_new_message, (ViewGroup) getMainActivity().findViewById(R.id.toast_layout_root));
                TextView text = layout.findViewById(R.id.tv_caption);
                text.setText(R.string.s_new_message);

                text = layout.findViewById(R.id.tv_text);
                text.setText(message);

                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        });
    }

    // gravity: -1 - сверху, 0 - по центру, 1 - снизу
    public static void showToastLong(final String message, final int gravity) {
        if (getMainActivity() == null)
            return;

        Logger.debug("Toast: " + message);
        try {
            getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = new Toast(getMainActivity());
                    LayoutInflater inflater = getMainActivity().getLayoutInflater();

                    int xmlRes = R.layout.toast;
                    if (!Preferences.isNormFontTheme())
                        xmlRes = R.layout.toast_large;

                    View layout = inflater.inflate(xmlRes, (ViewGroup) getMainActivity().findViewById(R.id.toast_layout_root));
                    TextView text = layout.findViewById(R.id.text);
                    text.setText(message);

                    toast.setView(layout);
                    toast.setDuration(Toast.LENGTH_LONG);

                    if (gravity == -1)
                        toast.setGravity(Gravity.TOP, 0, 0);
                    else if (gravity == 0)
                        toast.setGravity(Gravity.CENTER, 0, 0);
                    else if (gravity == 1)
                        toast.setGravity(Gravity.BOTTOM, 0, 0);

                    toast.show();
                }
            });
        } catch (NullPointerException e) {
            Logger.error(e);
        }
    }

    /**
     * The activity is captured once so the UI-thread runnable uses the same one that passed the
     * null check.
     */
    public static void showZelloToast(int image, final String name, final String status) {
        final Activity activity = getMainActivity();
        if (activity == null)
            return;

        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = new Toast(activity);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);

                    LayoutInflater inflater = activity.getLayoutInflater();
                    View layout = inflater.inflate(R.layout.zello_message_info, (ViewGroup) activity.findViewById(R.id.toast_layout_root));

                    ImageView imageView = layout.findViewById(R.id.message_image);
                    imageView.setImageResource(image);

                    TextView textName = layout.findViewById(R.id.message_name);
                    textName.setText(name);

                    TextView textStatus = layout.findViewById(R.id.message_status);
                    textStatus.setText(status);

                    toast.setView(layout);
                    toast.show();
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private static String dispPhone;

    public static void setDispPhone(String disp) {
        Core.dispPhone = disp;
    }

    /**
     * Copies the new parkings; screens are notified only while the driver is on shift.
     */
    public static void setParkingList(List<ParkingItem> parkings) {
        parkingList.clear();
        parkingList.addAll(parkings);
        if (ShiftManager.getOnShift()) {
            updateParkingSubject.onNext(true);
            updateHomeAndParking(false);
        }
    }

    public static void setUpdateParkListener(UpdateListener listener) {
        updateParkListener = listener;

        if (updateParkListener != null)
            updateParkListener.update();
    }

    public static List<ParkingItem> getParkingList() {
        return parkingList;
    }

    /**
     * Linear search by id; null when no parking matches.
     */
    private static ParkingItem getParkingItemByParkId(int parkId) {
        if (parkingList != null) {
            for (ParkingItem parkingItem : parkingList) {
                if (parkId == parkingItem.id)
                    return parkingItem;
            }
        }

        return null;
    }

    /**
     * An unknown park id counts as having cars, so callers treat it as occupied.
     */
    public static boolean isCarsInParkingByParkId(int parkId) {
        ParkingItem parking = getParkingItemByParkId(parkId);
        return parking == null || parking.isCars();
    }

    public static boolean isCarsInCurrParkingByParkId() {
        return isCarsInParkingByParkId(Orders.currentParkId);
    }

    public static void updateHomeAndParking(boolean isOnlyUpdate) {
        updateHomeFragment(isOnlyUpdate);
        updateParkFragment();
    }

    private static int myParking = -1;

    /**
     * Screens refresh only while on shift; the id is stored regardless.
     */
    public static void setMyParking(int parkId) {
        myParking = parkId;
        if (ShiftManager.getOnShift()) {
            updateHomeAndParking(false);
            updateParkingSubject.onNext(true);
        }
    }

    public static int getCurrentParkingId() {
        return myParking;
    }

    public void setMyParkingPosition(int myParkingPosition) {
        this.myParkingPosition = myParkingPosition;
        if (ShiftManager.getOnShift()) {
            updateHomeFragment(false);
            updateParkingSubject.onNext(true);
        }
    }

    public int getMyParkingPosition() {
        return myParkingPosition;
    }

    /**
     * Balance-limit and no-coordinates blocks take precedence; then the crew state name, else an
     * order or border text when an order exists, which needs taximeter data. Debug builds append a
     * state suffix and the app version; the result is trimmed.
     */
    public static String getCurrentCrewStateText() {
        if (isCrewBlockedByBalanceLimit())
            return getString(R.string.you_blocked) + "\n" + getString(R.string.limit_balance);
        else if (isCrewBlockedByNoCoords())
            return getString(R.string.you_blocked) + "\n" + getString(R.string.no_coords);

        CrewState state = CrewStates.getCurrentCrewState();
        String stateText = "";

        if (state != null) {
            stateText = state.name;
        } else if (getTaximeterData().isExistOrder()) {
            stateText = getString(getTaximeterData().getOrderState().isBorder() ? R.string.menu_border : R.string.on_order);
        }

        if (isDebuggable() && isTaximeterNotNull()) {
            Enums.OrderState orderState = getTaximeterData().getOrderState();
            switch (orderState) {
                case None:
                case NewOrder:
                    stateText += getString(R.string.st_1);
                    break;
                case Confirmed:
                    stateText += getString(R.string.st_2);
                    break;
                case Accepted:
                    stateText += getString(R.string.st_3);
                    break;
                case AtPlace:
                    stateText += getString(R.string.st_4);
                    break;
                case Inside:
                    stateText += getString(R.string.st_5);
                    break;
                case Border:
                    stateText += getString(R.string.st_6);
                    break;
            }
            stateText += getString(R.string.app_version);
        }
        stateText = stateText.trim();

        return stateText;
    }

    public static boolean isCrewBlocked() {
        return isCrewBlockedByBalanceLimit() || isCrewBlockedByNoCoords();
    }

    /**
     * Reads FLAG_DEBUGGABLE from the application info; false when the application is not set yet.
     */
    public static boolean isDebuggable() {
        return getApplication() != null &&
                getApplication().getApplicationInfo() != null &&
                (0 != (getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * Opens the order screen only with taximeter data, an order state other than None and the app
     * in front.
     */
    public static void showCurrentOrder() {
        if (!isTaximeterNotNull() || getTaximeterData().getOrderState().isNone() ||
                isApplicationBroughtToBackground())
            return;

        MainActivity.order();
    }

    /**
     * Combined-order screens take priority and are refreshed instead; otherwise the taximeter
     * opens only with order data, a main activity and no taximeter screen already registered.
     */
    public static synchronized void showTaximeter() {
        if (isShowCombinedInfo()) {
            updateCombinedInfo();
            return;
        }

        if (!isTaximeterNotNull())
            return;

        if (getTaximeterData().getOrderData() == null || getMainActivity() == null || isShowTaximeterActivity())
            return;

        showTaximeter(getMainActivity());
    }

    /**
     * A terminated taximeter shows the bill; otherwise the taximeter opens only when the fragment
     * manager is in use.
     */
    public static void showTaximeter(Activity activity) {
        if (getTaximeterData().getState().isTerminated())
            Orders.showBill();
        else if (MainActivity.isUseFragmentManager())
            Orders.showTaximeter();
    }

    public static boolean isShowingOrder() {
        return Orders.isShowingOrder();
    }

    /**
     * toDriving true skips telling the server; the state is set to Inside before waiting stops and
     * init runs, then the taximeter is shown.
     */
    public static void insideOrder(boolean toDriving) {
        if (isTaximeterNotNull()) {
            if (!toDriving)
                Network.getInstance().sendInside();
            if (getTaximeterData().isUseSystemLog())
                getTaximeterData().addLog("Core.insideOrder(): state=Inside", false);

            getTaximeterData().setOrderState(Enums.OrderState.Inside);
            getTaximeterData().stopWaiting();
            getTaximeterData().init();
            showTaximeter();
        }
    }

    public static void makeDispCall() {
        makeDispCall(null);
    }

    /**
     * Call-center dialing wins, then the order creator's phone list, then the dispatcher phone;
     * nothing happens without any of these.
     */
    public static void makeDispCall(CommonAct act) {
        if (ServerSettings.getUseCallCenter()) {
            Core.showToast(R.string.s_calling_is_send);
            Network.getInstance().sendStartCalling();
        } else if (getTaximeterData().isCanCallCreatorTaxiPhone()) {
            openDispPhoneList(act);
        } else if (isNotEmptyDispPhone() && act == null) {
            call(dispPhone);
        } else if (isNotEmptyDispPhone()) {
            call(dispPhone);
        }
    }

    public static void connectFromOrderViewAct(Activity activity) {
        if (getTaximeterData().isCanCallCreatorTaxiPhone()) {
            openClientAndDispPhoneList(activity);
        } else {
            connectClientAndDrive();
        }
    }

    public static boolean isNotEmptyDispPhone() {
        return !Utils.isEmpty(dispPhone);
    }

    /**
     * The single item returns the phone number itself as its code, so the result goes straight to
     * call.
     */
    private static void openDispPhoneList(CommonAct act) {
        try {
            ArrayList<TMDriverClasses.ListItem> items = new ArrayList<>();
            String item0 = getString(R.string.s_call_market_order) + ": \n"
                    + getTaximeterData().getCreatorTaxiPhone();
            TMDriverClasses.ListItem listItem = new TMDriverClasses.ListItem(item0, R.drawable.ic_order_call);
            listItem.codeReturn = getTaximeterData().getCreatorTaxiPhone();
            items.add(listItem);

            ListAct.show(getString(R.string.s_connect), act, items, new ListAct.IStringResultListener() {
                @Override
                public void onResult(String messageCode) {
                    call(messageCode);
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Code "0" dials the creator's phone, "1" asks the server to connect driver and client.
     */
    private static void openClientAndDispPhoneList(Activity act) {
        try {
            ArrayList<TMDriverClasses.ListItem> items = new ArrayList<>();
            String item0 = getString(R.string.s_call_market_order) + ": \n"
                    + getTaximeterData().getCreatorTaxiPhone();
            TMDriverClasses.ListItem listItem = new TMDriverClasses.ListItem(item0, R.drawable.ic_order_call);
            listItem.codeReturn = "0";

            String item1 = getString(R.string.s_connect_with_client);
            TMDriverClasses.ListItem clientListItem = new TMDriverClasses.ListItem(item1, R.drawable.ic_order_call);
            clientListItem.codeReturn = "1";

            items.add(listItem);
            items.add(clientListItem);

            ListAct.show(getString(R.string.s_connect), act, items, new ListAct.IStringResultListener() {
                @Override
                public void onResult(String messageCode) {
                    if (messageCode.equals("0")) {
                        call(getTaximeterData().getCreatorTaxiPhone());
                    } else if (messageCode.equals("1")) {
                        connectClientAndDrive();
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Needs a current order; the public overload ignores ids of 0 or below.
     */
    private static void connectClientAndDrive() {
        connectClientAndDrive(Orders.getCurrentOrder().id);
    }

    public static void connectClientAndDrive(int orderId) {
        if (orderId > 0) {
            Network.getInstance().sendConnectClientAndDriver(orderId);
            Core.showToast(R.string.send_query_connect_with_client);
        }
    }

    private static FinishActivityListener finishTaximeterListener = null;

    public static void setFinishTaximeterListener(FinishActivityListener listener) {
        finishTaximeterListener = listener;
    }

    /**
     * State is set to None before the view closes and the taximeter is switched off, then a
     * registered taximeter screen is finished.
     */
    public static void closeOrder() {
        getTaximeterData().setOrderState(Enums.OrderState.None);
        Orders.closeOrderView();
        if (isTaximeterNotNull()) {
            getTaximeterData().off();
        }

        if (finishTaximeterListener != null)
            finishTaximeterListener.finish();
    }

    /**
     * The finish listener doubles as the flag that the taximeter screen is showing.
     */
    private static boolean isShowTaximeterActivity() {
        return finishTaximeterListener != null;
    }

    public static void setUpdateCombinedOrderListener(UpdateListener listener) {
        updateCombinedOrder = listener;
    }

    public static void setUpdateCobinedListListener(UpdateListener listener) {
        updateCombinedList = listener;
    }

    private static boolean isShowCombinedInfo() {
        return updateCombinedOrder != null || updateCombinedList != null;
    }

    private static void updateCombinedInfo() {
        if (updateCombinedOrder != null)
            updateCombinedOrder.update();
        if (updateCombinedList != null)
            updateCombinedList.update();
    }

    static void sayNoResponse() {
        Core.showToast(R.string.server_is_not_responding);
    }

    /**
     * True when the alarm button is allowed; the wait timer setting decides between the countdown
     * screen and an immediate send.
     */
    public static boolean alarm() {
        if (ServerSettings.isAccessAlarmButton()) {
            if (ServerSettings.isUseWaitAlarmTimer()) {
                AlarmAct.alarm(getMainActivity());
            } else {
                Network.getInstance().sendAlarm();
            }
            return true;

        }
        return false;
    }

    private static boolean driverBlock = false;
    private static long driverBlockTo;

    public static boolean getDriverBlock() {
        return driverBlock;
    }

    /**
     * Integer seconds left, negative after the deadline; 2500 ms left gives 2.
     */
    public static long getDriverBlockRemainderSec() {
        return (driverBlockTo - System.currentTimeMillis()) / 1000;
    }

    /**
     * Side effects run only on a change: blocking starts the timer, sets a long reconnect pause
     * and refreshes screens; unblocking reverses these and refreshes only when disconnected. The
     * deadline is recomputed on every true call, for example sec 90 gives now plus 90000 ms.
     */
    public static void setDriverBlock(boolean value, int sec) {
        if (value != driverBlock) {
            if (value) {
                driverBlockTimer.start();
                Network.getInstance().setLongReconnectPause(true);
                updateHomeAndParking(false);
                updateParkingSubject.onNext(true);
            } else {
                driverBlockTimer.stop();
                Network.getInstance().setLongReconnectPause(false);
                if (isTMDisconnected()) {
                    updateHomeAndParking(false);
                    updateParkingSubject.onNext(true);
                }
            }
        }

        driverBlock = value;

        if (value) {
            driverBlockTo = System.currentTimeMillis() + sec * 1000;
            updateMainActivity();
        }
    }

    /**
     * Each tick unblocks at zero or below; at exactly 1 second left it refreshes home, and
     * otherwise emits a tick for countdown screens.
     */
    private static final EverySecTimer driverBlockTimer = new EverySecTimer() {
        @Override
        public void onTick() {
            if (getDriverBlockRemainderSec() <= 0) {
                setDriverBlock(false, 0);
            } else {
                if (getDriverBlockRemainderSec() == 1)
                    updateHomeFragment(false);

                driverBlockSubject.onNext(0);
            }
        }
    };

    /**
     * Available means not blocked and the last auth code is the success value -1.
     */
    public static boolean driverIsAvailable() {
        return !driverBlock && getSuccessAuth();
    }

    public static Animation getInPopupBottomAnimation() {
        return inPopupBottomAnim;
    }

    public static Animation getOutPopupBottomAnimation() {
        return outPopupBottomAnim;
    }

    public static TMService getTMService() {
        return getInstance().tmService;
    }

    public static void setTMService(TMService tmService) {
        getInstance().tmService = tmService;
    }

    /**
     * Throws NullPointerException with a message while no TMService is set; isTaximeterNotNull is
     * the non-throwing check.
     */
    public static TaximeterData getTaximeterData() {
        Objects.requireNonNull(getTMService(), "TMService is null!");
        return getTMService().getTaximeterData();
    }

    public static boolean isExistOrder() {
        // проверим, что в таксометре хранятся данные по заказу
        TaximeterData taximeterData = getTaximeterData();
        return taximeterData != null && taximeterData.isExistOrder();
    }

    /**
     * Prior orders show before a shift only when the server allows it or the resource flag is set.
     */
    public static boolean needShowPriorOrders() {
        return !ShiftManager.getOnShift() && (ServerSettings.canSeePriorOrdersBeforeStartShift() ||
                getBoolean(R.bool.always_enable_my_orders));
    }

    public static boolean isTaximeterNotNull() {
        return getTMService() != null && getTMService().getTaximeterData() != null;
    }

    /**
     * Runs once per startUp cycle. After 1000 ms it reports to the card reader app, logging any
     * failure so the next step still runs, then brings MainActivity to front with a reorder flag;
     * needs a main activity.
     */
    private static void startAndLoadApp() {
        if (getStartUp()) {
            setStartUp();

            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        PaymentInfoStorage.responseCardReaderApp(getApplication());
                    } catch (Exception e) {
                        Logger.error(e);
                    }

                    Intent intent = new Intent(getMainActivity(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getMainActivity().startActivity(intent);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Marks the app closed and ends the shift when connected, auto begin/end is on and on shift.
     * After the delay it stops the service, unregisters receivers, finishes activities, closes
     * floating windows and kills the process; failures of the first two steps are logged so the
     * process is still killed.
     */
    public static void closeApplication(int delay) {
        isClosedApp = true;
        if (Network.getInstance().isConnectionServer()
                && Preferences.getAutoBeginEndShift()
                && ShiftManager.getOnShift())
            ShiftManager.offShift();

        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    stopService(getApplication());
                } catch (IllegalArgumentException e) {
                    Logger.error(e);
                }

                try {
                    getApplication().unregisterChangeTimeOrDateReceiver();
                    getApplication().unregisterScreenOnOffReceiver();
                } catch (NullPointerException e) {
                    Logger.error(e);
                }

                if (getMainActivity() != null) {
                    getMainActivity().finish();
                    setMainActivity(null);
                }

                MainActivity.closeActivity();

                StandOutWrapper.closeAll();

                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * The restart message is shown once per process; the reboot command is then written to a root
     * shell, and any failure is logged.
     */
    public static void resetDevice() {
        try {
            if (!isShowedSendRestart) {
                showMessage(R.string.restart_device);
                isShowedSendRestart = true;
            }

            Process proc = Runtime.getRuntime().exec("su");
            OutputStream os = proc.getOutputStream();
            os.write("reboot\n\r".getBytes());
            os.flush();
        } catch (Exception e) {
            Logger.error("restartDevice " + e.toString());
        }
    }

    private static boolean isShowedSendRestart = false;
    private static boolean secondStart = true;
    private static long serverTimeDelta = 0;

    /**
     * Main-looper handler so other threads can trigger showTaximeter by sending a message.
     */
    static Handler showTaximeterHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            showTaximeter();
        }
    };

    public static boolean getSecondStart() {
        return secondStart;
    }

    public static void setSecondStart(boolean secondStart) {
        Core.secondStart = secondStart;
    }

    /**
     * Server time is device time plus the stored delta, for example delta 5000 shifts it five
     * seconds ahead.
     */
    public static long getServerCurrentTimeMillis() {
        return System.currentTimeMillis() + serverTimeDelta;
    }

    public static Date getServerCurrentTime() {
        return new Date(getServerCurrentTimeMillis());
    }

    public static void setServerTimeDelta(long value) {
        serverTimeDelta = value;
    }

    public static long getServerTimeDelta() {
        return serverTimeDelta;
    }

    /**
     * Returns an empty string when the application is not set or the lookup fails, never null.
     */
    public static String getString(int id) {
        if (getApplication() != null) {
            try {
                return getApplication().getString(id);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return "";
    }

    /**
     * Adds the zone and daylight offsets to give local wall-clock milliseconds; UTC+3 without DST
     * adds 10800000.
     */
    public static long getServerCurrentTimeForScript() {
        return getServerCurrentTimeMillis() + Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar.getInstance().get(Calendar.DST_OFFSET);
    }

    public static String getString(int id, Object... params) {
        if (getApplication() != null) {
            try {
                return getApplication().getString(id, params);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return "";
    }

    /**
     * Resource lookups fall back to false, defVal and null respectively when the application is
     * missing or the lookup throws.
     */
    public static boolean getBoolean(int id) {
        if (getApplication() != null) {
            try {
                return getApplication().getResources().getBoolean(id);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return false;
    }

    public static int getInt(int id, int defVal) {
        if (getApplication() != null) {
            try {
                return getApplication().getResources().getInteger(id);
            } catch (Exception e) {
                Logger.error(e);
                return defVal;
            }
        }
        return defVal;
    }

    public static Drawable getDrawable(int resId) {
        if (getApplication() != null) {
            try {
                return getApplication().getResources().getDrawable(resId);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return null;
    }

    /**
     * Records the activity first, even when already bound, so a recreated activity replaces the
     * reference. When the auth screen is needed and not yet tried, it shows that and stops the
     * network instead of binding. Binding uses flags 0, so the service is started explicitly,
     * foreground from API 26, only when the bind call succeeded.
     */
    public static void startService(final MainAct mainAct, final Bundle savedInstanceState) throws IllegalStateException {
        try {
            setMainActivity(mainAct);

            if (sConn != null)
                return;

            if (showAuthAct() && !AuthorizationAct.getTryAuth()) {
                AuthorizationAct.show(getMainActivity());
                Network.getInstance().stop();
                return;
            }

            intentTMService = new Intent(getApplication(), TMService.class);

            sConn = new ServiceConnection() {
                public void onServiceConnected(ComponentName className, IBinder binder) {
                    startAndLoadApp();
                }

                public void onServiceDisconnected(ComponentName componentName) {
                    Logger.debug("Core onServiceDisconnected");
                    // Clears the service reference so isTaximeterNotNull reports false while
                    // disconnected.
                    setTMService(null);
                    startService(mainAct, null);
                }
            };

            if (getApplication().bindService(intentTMService, sConn, 0)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    getApplication().startForegroundService(intentTMService);
                else
                    getApplication().startService(intentTMService);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Auth shows first when required before start and not connected, or always in driver-candidate
     * mode.
     */
    public static boolean showAuthAct() {
        return (Preferences.getAuthBeforeStart() && !Network.getInstance().isConnectionServer())
                || Preferences.showDriverCandidateAuth();
    }

    /**
     * unbindService throws IllegalArgumentException when the connection is not bound;
     * closeApplication catches it.
     */
    private static void stopService(Application application) throws IllegalArgumentException {
        application.stopService(new Intent(application, TMService.class));
        application.unbindService(sConn);
        application.stopService(intentTMService);
    }

    public static void showDriverReleaseAct(Context context) {
        DriverReleaseTimeAct.show(context, DriverReleaseTimeAct.DriverReleaseActEnum.mapAct);
    }

    /**
     * Taximeter coordinates win when present; otherwise the current order's route is used.
     */
    public static RoutePoints getOrderRoute() {
        ArrayList<RoutePoint> routePoints = null;
        if (isTaximeterNotNull() && getTaximeterData().getCoords() != null && getTaximeterData().getCoords().size() > 0)
            routePoints = getTaximeterData().getCoords();
        else if (Orders.getCurrentOrder() != null)
            routePoints = Orders.getCurrentOrder().route;

        return new RoutePoints(routePoints);
    }

    public static void showWaitDialog(boolean onClient) {
        Orders.closeWaitDialog();
        Orders.showWaitDialog(getMainActivity(), onClient);
    }

    private static void showSystemMessage(String caption, String message) {
        showSystemMessage(caption, message, 0);
    }

    /**
     * In the background the message goes to a floating window, otherwise to MessageAct with the
     * same length.
     */
    private static void showSystemMessage(String caption, String message, int lenght) {
        if (isApplicationBroughtToBackground()) {
            StandOutWrapper.showMessage(caption, message, lenght);
        } else {
            showMessage(message, lenght);
        }
    }

    /**
     * In the background the bundle is kept so checkTaskOnShowActivity can open the alarm screen
     * when the app returns; it is cleared once shown in the foreground.
     */
    public static void showDriverAlarm(Bundle driverAlarmInfoBundle) {
        Core.driverAlarmInfoBundle = driverAlarmInfoBundle;
        if (Core.isApplicationBroughtToBackground()) {
            StandOutWrapper.showDriverAlarm(driverAlarmInfoBundle);
        } else {
            DriverAlarmAct.show(Core.getMainActivity(), Core.driverAlarmInfoBundle);
            Core.driverAlarmInfoBundle = null;
        }
    }

    /**
     * Acts only when the app is in the background and the service runs; with no main activity it
     * launches MainAct from the service as a new task.
     */
    public static void showTMDriver() {
        if (!isApplicationBroughtToBackground() || getTMService() == null)
            return;

        if (getMainActivity() != null) {
            MainActivity.show(true);
        } else {
            Intent bringToFrontIntent = new Intent(getTMService(), MainAct.class);
            bringToFrontIntent.setAction(Intent.ACTION_MAIN);
            bringToFrontIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            bringToFrontIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            getTMService().startActivity(bringToFrontIntent);
        }
    }

    public static boolean isApplicationBroughtToBackground() {
        return getApplication() != null && getApplication().isApplicationBroughtToBackground();
    }

    /**
     * Priority order on the calling looper: pending driver alarm, combined-order screens,
     * unconfirmed queued order, then the current order when isCurOrder; mainActBundle is cleared
     * each time.
     */
    public static void checkTaskOnShowActivity(Context context, boolean isCurOrder) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (driverAlarmInfoBundle != null)
                    showDriverAlarm(driverAlarmInfoBundle);
                else if (Core.isShowCombinedInfo())
                    Core.updateCombinedInfo();
                else if (!checkAndShowNextNotConfirmOrderInQueue()) {
                    if (isCurOrder) {
                        showCurrentOrder();
                        MainActivity.setSelectOrderHome(true);
                        Core.updateMainActivity();
                    }
                }

                mainActBundle = null;
            }
        }.sendEmptyMessage(0);
    }

    /**
     * True whenever an unconfirmed queued order exists, shown as a floating window in the
     * background or as an order view in front.
     */
    public static boolean checkAndShowNextNotConfirmOrderInQueue() {
        int idxOrder = Orders.getQueueOrderList().getUnConfirmedIndex();
        if (idxOrder >= 0) {
            if (isApplicationBroughtToBackground()) {
                StandOutWrapper.showNewOrder(true);
            } else {
                Orders.showOrderView(getMainActivity(), idxOrder, Enums.OrderViewActEnum.InQueueOrder, -4);
            }
        }

        return idxOrder >= 0;
    }

    public static void showNextInQueueOrder(Context context) {
        int idxOrder = Orders.getQueueOrderList().getUnConfirmedIndex();
        if (idxOrder >= 0)
            Orders.showOrderView(context, idxOrder, Enums.OrderViewActEnum.InQueueOrder, -4);
    }

    public static void openUri(Activity activity, String uri) {
        try {
            Uri intentUri = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Exactly 0 latitude or longitude is treated as having no fix; requires a running TMService.
     */
    public static boolean isNotCurrentCoords() {
        return getTMService().getGPSLocationManager() == null
                || getTMService().getGPSLocationManager().getLat() == 0f
                || getTMService().getGPSLocationManager().getLon() == 0f;
    }

    public static RoutePoint getCurrentCoords() {
        return new RoutePoint(
                getTMService().getGPSLocationManager().getLat(),
                getTMService().getGPSLocationManager().getLon(),
                0);
    }

    /**
     * Guards run in order with a toast each: block, unconfirmed connection, no shift or
     * unavailable state, then an existing order or queue. Without permission to choose, or without
     * the taximeter, a city border starts. With cities the list is hourly then city/country;
     * otherwise hourly, city, country. Index 2 means country, 0 hourly, anything else city, so
     * with cities index 1 starts a city border.
     */
    public static void showSelectBorderType(Activity activity) {
        if (activity == null || getDriverBlock()) {
            return;
        } else if (!connectionConfirmed) {
            showToast(R.string.must_connect);
            return;
        } else if (!ShiftManager.getOnShift() || CrewStates.isCurrentStateNotAvail()) {
            showToast(R.string.warn_must_start_smen);
            return;
        }

        if (!isNotOnOrder() || Orders.getQueueOrderList().getList().size() > 0 || !crewReadyToBorder()) {
            showToast(R.string.warn_have_order);
            return;
        }

        if (!(ServerSettings.isAllowedSelectBorderType() && !getTaximeterData().isNotUseTaximeter())) {
            startBorder(false, false);
            return;
        }

        if (!getTaximeterData().isNotUseTaximeter()) {
            final ArrayList<String> stringArrayList = new ArrayList<>();
            stringArrayList.add(getString(R.string.s_hourly));

            if (getTMService().getCityRanges().hasCities())
                stringArrayList.add(getString(R.string.s_city_country));
            else {
                stringArrayList.add(getString(R.string.s_city));
                stringArrayList.add(getString(R.string.s_country));
            }

            new DialogMsg(activity)
                    .showSpinner(getString(R.string.order_str_tariff), stringArrayList.toArray(new String[0]), new DialogMsg.IDialogSpinnerListener() {
                        @Override
                        public boolean onResult(boolean ok, int which) {
                            if (ok) {
                                switch (which) {
                                    case 2:
                                        startBorder(false, true);
                                        break;
                                    case 0:
                                        startBorder(true, false);
                                        break;
                                    default:
                                        startBorder(false, false);
                                        break;
                                }
                            }
                            return true;
                        }
                    });
        }
    }

    /**
     * The taximeter border starts before the order view is closed and refused, then the taximeter
     * is shown.
     */
    private static void startBorder(boolean isHourly, boolean isCountry) {
        getTaximeterData().startBorder(isHourly, isCountry);
        Orders.closeAndRefuseOrderView();
        showTaximeter();
    }

    public static void exit(Activity activity) {
        new DialogMsg(activity)
                .showMessageWithOkAndCancel(R.string.s_exit_request, "",
                        R.string.s_yes,
                        R.string.s_no,
                        new DialogMsg.IDialogQuestionListener() {
                            @Override
                            public void onResult(boolean ok) {
                                if (ok)
                                    closeApplication(CLOSED_DELAY);
                            }
                        });
    }

    /**
     * Park ids of -2 and above clear the requested park id first; lower ids keep it.
     */
    public static void openOrdersListAct(int parkId) {
        Logger.info("openOrdersListAct " + parkId);
        if (parkId >= -2) {
            Orders.clearRequestOrderParkId();
        }
        Orders.openOrdersListAct(parkId, getMainActivity());
    }

    /**
     * Locale.ENGLISH keeps a dot as decimal separator whatever the device locale.
     */
    public static String getStringDist(double dist) {
        return String.format(Locale.ENGLISH,
                getString(ServerSettings.isUseMilesAndFeet() ? R.string.s_mile : R.string.s_km), dist);
    }

    public static String getStringSpeed(double speed) {
        return String.format(Locale.ENGLISH,
                getString(ServerSettings.isUseMilesAndFeet() ? R.string.s_mile_h : R.string.s_km_h), speed);
    }

    public static String getStringMetrOrFeet() {
        return getString(ServerSettings.isUseMilesAndFeet() ? R.string.feet : R.string.metr);
    }

    public static double getDistKmOrMile(double distKm) {
        return ServerSettings.isUseMilesAndFeet() ? Utils.km2Mile(distKm) : distKm;
    }

    /**
     * Speed uses the same km-to-mile factor as distance.
     */
    public static double getSpeedKmHOrMileH(double speedKmH) {
        return ServerSettings.isUseMilesAndFeet() ? Utils.km2Mile(speedKmH) : speedKmH;
    }

    static void setCrittercismUserName(String user) {
        Crittercism.setUsername(user);
    }

    /**
     * Only when the server wants onboard distance and OBD is not connected; OBD use is switched
     * on, and a flag keeps a single dialog open. After OK the OBD screen opens unless it is
     * already in front.
     */
    public static void checkConnectOBD() {
        if (ServerSettings.getDistDetermination().isUseOnBoardForTaximeter() &&
                !OBDManager.isConnect()) {
            Preferences.setUseOBD(true);

            Activity activity = activityOnFirstPlane;
            if (activity == null)
                activity = getMainActivity();

            if (!showCheckConnectOBDDialog && activity != null) {
                showCheckConnectOBDDialog = true;
                new DialogMsg(activity).
                        showMessageWithOk(R.string.warning, getString(R.string.need_connecting_on_board),
                                new DialogMsg.IDialogQuestionListener() {
                                    @Override
                                    public void onResult(boolean ok) {
                                        showCheckConnectOBDDialog = false;
                                        if (activityOnFirstPlane != null && activityOnFirstPlane.getClass() != OnBoardAct.class)
                                            OnBoardAct.show(activityOnFirstPlane);
                                    }
                                });
            }
        }
    }

    /**
     * && binds tighter than ||: allowed when client connection is permitted, or when at-place and
     * inside steps are both off and no script is used.
     */
    public static boolean isVisibleCallButtonInInsideOrder() {
        return ServerSettings.isCanConnectClientAndDriver() || ServerSettings.isNotUseDriverAtPlace()
                && ServerSettings.isNotUseClientInside() && !getTaximeterData().isUseScript();
    }

    /**
     * Possible with online replenishment plus at least one authorized card, or with mPos
     * replenishment and a reader in use.
     */
    public static boolean isCanPutBalance() {
        return isCanPutBalanceOnline() && BankCardStorage.getInstance().getAuthBankCardList().size() > 0 ||
                ServerSettings.isCanReplenishBalanceMPos() && Preferences.useMPosReader();
    }

    public static boolean isCanPutBalanceOnline() {
        return ServerSettings.isCanReplenishBalanceOnline() && PayGateAPI.isCanUse();
    }

    /**
     * Several methods give a chooser, one goes straight to the sum, none asks the driver to add a
     * card.
     */
    public static void showPaymentList(Activity activity) {
        ArrayList<Object> paymentMethods = getPaymentMethods();
        if (paymentMethods.size() > 1) {
            String[] paymentStrMethods = Utils.arrayListObjectToMassiv(paymentMethods);
            new DialogMsg(activity)
                    .showSpinner(R.string.s_choose_paysystem, paymentStrMethods, -1,
                            new DialogMsg.IDialogSpinnerListener() {
                                public boolean onResult(boolean ok, int which) {
                                    if (ok)
                                        showPaySumEdit(activity, paymentMethods.get(which));
                                    return true;
                                }
                            }
                    );
        } else if (paymentMethods.size() > 0) {
            showPaySumEdit(activity, paymentMethods.get(0));
        } else {
            Core.showMessage(R.string.warn_need_create_bank_card);
        }
    }

    /**
     * The card reader entry comes first, then every authorized bank card.
     */
    private static ArrayList<Object> getPaymentMethods() {
        ArrayList<Object> paymentMethods = new ArrayList<>();
        if (ServerSettings.isCanReplenishBalanceMPos() && Preferences.useLifePayReader())
            paymentMethods.add(Enums.MPosReaderEnum.LifePay);
        if (ServerSettings.isCanReplenishBalanceOnline() && PayGateAPI.isCanUse())
            paymentMethods.addAll(BankCardStorage.getInstance().getAuthBankCardList());
        return paymentMethods;
    }

    private static void showPaySumEdit(final Activity activity, final Object paymentMethod) {
        new DialogMsg(activity).showEditNumDec(getString(R.string.s_pay_sum), "",
                new DialogMsg.IDialogEditListener() {
                    public void onResult(boolean ok, String editNum) {
                        if (ok) {
                            // Unparseable input becomes 0, which putBalance rejects as below 0.01.
                            float paySum = Utils.str2Float(editNum, 0);
                            showConfirmPay(activity, paySum, paymentMethod);
                        }
                    }
                });
    }

    /**
     * Reader payments skip confirmation; a card payment asks first with its number and amount;
     * other types are ignored.
     */
    private static void showConfirmPay(final Activity activity, final float paySum, final Object paymentMethod) {
        if (paymentMethod instanceof Enums.MPosReaderEnum) {
            putBalance(activity, paySum, paymentMethod);
        } else if (paymentMethod instanceof BankCard) {
            String message = String.format(getString(R.string.s_confirm_pay_message),
                    ((BankCard) paymentMethod).cardNumber, Utils.amnt2Str(paySum));
            new DialogMsg(activity).showMessageWithOkAndCancel(R.string.s_confirm_operation,
                    message,
                    new DialogMsg.IDialogQuestionListener() {
                        public void onResult(boolean yes) {
                            if (yes) {
                                putBalance(activity, paySum, paymentMethod);
                            }
                        }
                    });
        }
    }

    /**
     * Sums below 0.01 are refused with a toast before any payment call.
     */
    private static void putBalance(Activity activity, float paySum, Object paymentMethod) {
        if (paySum < 0.01) {
            Core.showToast(R.string.warn_summ_not_null);
            return;
        }

        String description = getPutBalanceDescription();
        if (paymentMethod instanceof Enums.MPosReaderEnum) {
            PaymentInfoStorage.putBalanceCardReader(description, paySum, (Enums.MPosReaderEnum) paymentMethod);
        } else if (paymentMethod instanceof BankCard) {
            BankCard bankCard = (BankCard) paymentMethod;
            PaymentInfoStorage.putBalanceOnline(activity, description, paySum, bankCard);
        }
    }

    /**
     * Empty when the taximeter has no driver info.
     */
    private static String getPutBalanceDescription() {
        DriverInfo drvInfo = getTaximeterData().getDrvInfo();
        String description = "";
        if (drvInfo != null) {
            description = getString(R.string.s_description_balance_crew) + drvInfo.drvCrewCode +
                    getString(R.string.s_description_balance_driver) + drvInfo.drvName;
        }
        return description;
    }

    /**
     * False when the application is not set yet, so early callers act as if permission were
     * granted.
     */
    public static boolean notPermission(String requirePermission) {
        return getApplication() != null && ActivityCompat.checkSelfPermission(Core.getApplication(), requirePermission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Matches the lost order by taximeter id, border GUID, the existBorderOrder flag or the
     * current order id; needs a non-null GUID and order data. It clears the current order, closes
     * border trips, sets the state to None and announces by type: dispatcher abort or finish, or
     * the driver's removal.
     */
    public static void processLostOrder(String borderGuid, Integer orderID, Boolean existBorderOrder, Integer type) throws CloneNotSupportedException {
        if ((orderID == getTaximeterData().getOrderId() ||
                borderGuid.equals(getTaximeterData().getOrderData().borderGUID) ||
                existBorderOrder ||
                (Orders.getCurrentOrder() != null && orderID == Orders.getCurrentOrder().id))) {

            if (existBorderOrder)
                Logger.info("orderID processLostOrder existBorderOrder");

            Orders.setCurrentOrder(null);
            if (existBorderOrder || getTaximeterData().getOrderState().isBorder() && borderGuid.equals(getTaximeterData().getOrderData().borderGUID))
                closeOrder();

            Logger.info("orderID processLostOrder");
            getTaximeterData().setOrderState(Enums.OrderState.None);
            if (type == Enums.CancelledOrderByDispState.DispAbortedOrder.getNumber() ||
                    type == Enums.CancelledOrderByDispState.DispFinishedOrder.getNumber()) {
                Core.sayCurOrderFinishedByDisp(type == Enums.CancelledOrderByDispState.DispFinishedOrder.getNumber());
            } else if (type == Enums.CancelledOrderByDispState.DriverRemovedFromOrder.getNumber()) {
                Core.sayCancelOrderDisp();
            }
        }
    }

    /**
     * One attempt per process: the flag is cleared before preparing the shift start.
     */
    public static void tryToAutoStartShift() {
        if (Core.needAutoStartShift()) {
            firstAutoStartShift = false;
            Network.getInstance().prepareBeforeStartShift();
        }
    }

    public static boolean needAutoStartShift() {
        return firstAutoStartShift && Preferences.getAutoBeginEndShift() && !ShiftManager.getOnShift();
    }

    /**
     * With a current car the shift starts or is selected; otherwise the car list opens if needed,
     * else a toast and home refresh follow.
     */
    public static void processStartShift() {
        if (AvailableCarStorage.INSTANCE.getCurrentCar() != null)
            Network.getInstance().startOrSelectShift();
        else if (AvailableCarStorage.INSTANCE.needShowCarList())
            availCarsSubject.onNext(true);
        else {
            showToast(R.string.no_available_cars);
            updateHomeFragment(false);
        }
    }

    public static void showShiftList() {
        shiftListSubject.onNext(new ShiftList(0));
    }

    /**
     * When the time rule is on, the button is off while Accepted once the setting in minutes times
     * 60 is below the accept timer; setting 5 gives 300, so a timer of 420 disables it. The radius
     * rule is checked next.
     */
    public static boolean isEnabledAtPlaceButton(OrderListItem acceptOrder) {
        if (acceptOrder == null)
            return false;

        if (ServerSettings.isUseEnableButtonAtPlaceInTime() &&
                ServerSettings.getEnableButtonAtPlaceInTime() * 60 < Orders.calcAcceptTimer(acceptOrder) &&
                getTaximeterData().getOrderState() == Enums.OrderState.Accepted)
            return false;

        if (ServerSettings.isUseEnableButtonAtPlaceInRadius() &&
                !isEnableButtonAtPlaceInRadius(acceptOrder))
            return false;

        return true;
    }

    /**
     * Orders without coordinates pass, a missing GPS fix fails. Distance goes to feet or metres
     * and is truncated; 0.35 km becomes 350 m, which fails a 300 m radius.
     */
    private static boolean isEnableButtonAtPlaceInRadius(OrderListItem acceptOrder) {
        if (acceptOrder == null)
            return false;

        if (acceptOrder.isEmptyCoords())
            return true;

        if (isNotCurrentCoords())
            return false;

        double distKm = Utils.segmentLength(
                getTMService().getGPSLocationManager().getLon(),
                getTMService().getGPSLocationManager().getLat(),
                acceptOrder.coords[0].lon,
                acceptOrder.coords[0].lat);

        double distM = ServerSettings.isUseMilesAndFeet() ? Utils.km2Feet(distKm) : distKm * 1000;

        return ServerSettings.getEnableButtonAtPlaceInRadius() >= (int) distM;
    }

    public static void checkBannedAppList() {
        ServerSettings.getBannedAppList().showBannedAppName(null);
    }

    /**
     * Any close of the dialog exits the app after CLOSED_DELAY.
     */
    public static void showBannedAppListAttention(Context context) {
        new DialogMsg(context)
                .showMessageWithOk(R.string.err_banned_app_found_title,
                        getActivityOnFirstPlane().getString(R.string.err_banned_app_found_msg, Core.firstBannedApplicationName) + "\n" +
                                getActivityOnFirstPlane().getString(R.string.err_continue_uninstall_app),
                        q -> Core.closeApplication(CLOSED_DELAY));
    }

    /**
     * Needs a running TMService, since taximeter data is fetched before the null check.
     */
    public static boolean canCheckStopsInOrder(int orderID) {
        TaximeterData taximeterData = getTaximeterData();
        return isTaximeterNotNull() && taximeterData.getOrderData() != null && !taximeterData.getOrderData().isCombinedOrders && Core.getBoolean(R.bool.use_coorp) && taximeterData.getState().isTaximeterStarted() && !taximeterData.getState().isWaiting() && taximeterData.getOrderId() == orderID;
    }

    public static boolean isTMDisconnected() {
        return Network.getInstance().getConnectionServerState() == Enums.NetworkStateEnum.disconnected;
    }

    public static boolean isFirstLaunch() {
        return firstLaunch;
    }

    public static boolean isWaitingForStartShift() {
        return isWaitingForStartShift;
    }

    public static void setWaitingForStartShift(Boolean waiting) {
        isWaitingForStartShift = waiting;
    }

    public static void setFirstAuthLaunch(Boolean firstAuth) {
        firstLaunchWithAuth = firstAuth;
    }

    public static void setTryGetAndStartShift(Boolean tryGet) {
        tryGetAndStartShift = tryGet;
    }

    /**
     * Empty input or an empty normalized number is ignored; ACTION_DIAL only opens the dialer,
     * NEW_TASK is set for the application context, and the intent starts only when some app can
     * handle it.
     */
    public static void call(String phone) {
        try {
            if (TextUtils.isEmpty(phone))
                return;

            String preparedPhone = Utils.getValidNumberPhone(phone);
            if (TextUtils.isEmpty(preparedPhone))
                return;

            Uri telUri = Uri.parse(getString(R.string.tel) + preparedPhone);
            Intent callIntent = new Intent(Intent.ACTION_DIAL).setData(telUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (callIntent.resolveActivity(getApplication().getPackageManager()) != null){
                getApplication().startActivity(callIntent);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Both the resource flag and the chosen navigator app must select the new API.
     */
    public static boolean useNewCityguideApi() {
        return getBoolean(R.bool.use_cityguide_new_api) && Preferences.getNavigatorApp().isUseCityGuide();
    }
}
