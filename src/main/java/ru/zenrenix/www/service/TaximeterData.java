/*
 * Tracks one taxi order's taximeter: approach, trip and wait counters, the fare split into cash,
 * cashless, bonus and bank card parts, the bill, tariff-script variables and the route points.
 * Location fixes and on-board speed add to a pending distance, and a one-second timer credits it
 * to the counter of the current TaximeterState while running the tariff script's calc entries.
 * Callers move a state machine through reset, init, start, stop, terminate,
 * finishTaximeterWorking, terminateOrder, sendOrder and off. Many of these steps write the state
 * as XML to taximeter.dat through save, and load parses that file back after a restart. Other
 * one-second timers count down payment waiting, bill auto-closing, fiscal data and route
 * calculation, and report to listeners and static Rx subjects.
 */
package ru.zenrenix.www.service;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.zenrenix.www.Bill.BillItems;
import ru.zenrenix.www.Core;
import ru.zenrenix.www.EverySecTimer;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Tariff.Tariff;
import ru.zenrenix.www.Storage.Zone.Zone;
import ru.zenrenix.www.Storage.Zone.Zones;
import ru.zenrenix.www.Storage.Zone.ZonesStorage;
import ru.zenrenix.www.interfaces.ResultListener;
import ru.zenrenix.www.interfaces.UpdateListener;
import ru.zenrenix.www.misc.Bill;
import ru.zenrenix.www.misc.City;
import ru.zenrenix.www.misc.DriverInfo;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.OrderData;
import ru.zenrenix.www.misc.PaymentInfo;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.misc.TariffButtons;
import ru.zenrenix.www.misc.TaximeterState;
import ru.zenrenix.www.obdii.OBDManager;
import ru.zenrenix.www.printer.Check;
import ru.zenrenix.www.printer.FiscalOperation;
import ru.zenrenix.www.script.ScriptManager;
import ru.zenrenix.www.script.VMListRepository;
import ru.zenrenix.www.ui.fragments.TaximeterTimerType;
import ru.zenrenix.www.ui.fragments.TimerContract;
import ru.zenrenix.www.utils.Logger;
import android.text.TextUtils;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.Storage.Attributes.AttributesStorage;
import ru.zenrenix.www.misc.DistDetermination;
import ru.zenrenix.www.standout.StandOutWrapper;
import ru.zenrenix.www.utils.Utils;
import android.view.View;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import ru.zenrenix.www.NavigatorManager;
import ru.zenrenix.www.Storage.Market.MarketsStorage;
import ru.zenrenix.www.Storage.Zone.ZonePath;
import ru.zenrenix.www.media.SoundEvents;
import ru.zenrenix.www.media.SoundWrapper;
import ru.zenrenix.www.misc.TariffButton;
import android.os.SystemClock;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Storage.Market.MarketTariff;
import ru.zenrenix.www.Storage.Market.MarketTariffParam;
import ru.zenrenix.www.Storage.Market.MarketTariffParamType;
import ru.zenrenix.www.TariffExtReadWriter;
import ru.zenrenix.www.Storage.Tariff.TariffStorage;
import ru.zenrenix.www.misc.RoutePoints;
import android.text.format.DateFormat;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import ru.zenrenix.www.Storage.Attributes.GlobalAttribute;
import ru.zenrenix.www.misc.BillRow;
import ru.zenrenix.www.Storage.Attributes.GlobalAttributes;
import android.os.Message;
import java.util.UUID;
import org.osmdroid.util.GeoPoint;
import ru.zenrenix.www.RouteManager;
import ru.zenrenix.www.SoundStorage;
import ru.zenrenix.www.misc.OrderBox;
import ru.zenrenix.www.printer.PrinterManager;

/**
 * Keeps the taximeter's state and restores it from the saved taximeter file:
 * the order, routes, totals, temporary values, bill, payments, driver and tariff data.
 */
public class TaximeterData {

    /**
     * Ids passed as the first argument of updateTimerListener.onResult, so the listener can tell
     * which countdown the seconds value in the second argument belongs to; a value of -1 means
     * that countdown stopped.
     */
    public static final int TIMER_BLOCK_TERM = 1;
    public static final int TIMER_AUTO_CLOSE = 2;
    public static final int TIMER_FISCAL_INFO = 3;
    /**
     * Static and shared by every instance. updateTaximeterSubject receives false after an ordinary
     * tick that reached a handler and true when an auto-start fired. updateBillSubject receives
     * fresh BillItems from updateBillSumFragment while an order is open.
     */
    public static PublishSubject<Boolean> updateTaximeterSubject = PublishSubject.create();
    public static PublishSubject<BillItems> updateBillSubject = PublishSubject.create();
    /**
     * These hold the same numbers as the literal cases 3 and 4 that setServerTaximeterState
     * switches on for server-reported taximeter states.
     */
    private static final int TS_PAY_TYPE_DEFINED = 3;
    private static final int TS_DRIVER_MOVING_TO_SOURCE_ADDRESS = 4;
    private static final double MAX_SPEED = 250;
    /**
     * Seconds before the bill closes by itself when isUseAutoCloseForTPTime holds, that is, the
     * order waits for a payment type and the bank card already covers the total; otherwise
     * timerAutoClose takes the limit from ServerSettings.
     */
    private static final int TP_AUTO_CLOSE_TIME = 60;
    private static UpdateListener updateAllBillFragmentHandler;
    /**
     * Static, so every instance shares it. The route callbacks set it to true only while
     * isLastRouteWaiting is set, and calcRouteTimer reads it to finish the fare before its timeout
     * runs out.
     */
    private static boolean isLastRouteCalculated = false;
    /**
     * Public and static; within this class it is only written into taximeter.dat by save and
     * restored by load.
     */
    public static boolean useReplaceNotPaidByCallDisp = false;
    /**
     * Updated by the subscription made in the constructor; isExistClientChat combines it with the
     * order id.
     */
    private static boolean canChatWithClient = false;
    private static Disposable chatIsCanSendMessageToClientSubscribe = null;
    private final String FILE_NAME_TARIFF_SCRIPT = "CurrentTariff.script";
    private final String FILE_NAME_TAXIM_LOG = "taximeter.log";
    private final String FILE_NAME_FISCAL_OPER = "fiscal_oper.dat";
    /**
     * Set when addLog writes a filtered line, or when loadLog finds a non-empty log that the
     * script or a faulty order makes relevant.
     */
    public boolean taximeterLogIsUsed = false;
    /**
     * Lets isNeedStartAutoCloseTimer start auto-closing even while needShowCloseDialog still
     * holds.
     */
    private boolean orderTerminateByDriver = false;
    /**
     * With ServerSettings.usePrintCheckManually, this flag decides whether the check is printed at
     * all; cancelPrintCheckByDriver is true while it stays false.
     */
    private boolean printCheckManuallyChecked = false;
    /**
     * Anchor fixes for the radius-based auto-start rules: onStopLocation is taken when stop mode
     * begins, atPlaceLocation when the order turns AtPlace, and lastLocation is the most recent
     * fix.
     */
    private Location onStopLocation = null;
    private Location atPlaceLocation = null;
    private Location lastLocation = null;
    /**
     * Seconds elapsed while calcRouteTimer waits for the final route; calcOrderAndShowBill resets
     * it to 0.
     */
    private int calcRouteTimerCounter = 0;
    // Ежесекундный расчёт пробега и времени для текущего состояния таксометра
    private final EverySecTimer timer = new EverySecTimer() {
        @Override
        public void onTick() {
            // accumIncDistance collects distance from location and OBD callbacks between ticks.
            // Each branch either credits it to the counter for the state or drops it, then zeroes
            // it so the same metres are not counted twice.
            switch (state) {
                case Waiting:
                    waitTimeSec++;
                    //Если после остановки пошло время ожидания
                    if (waitTimeSec <= 1) {
                        buttonClientAbsentEnabled = true;
                    }
                    // Waiting is charged by the tariff script only when the amount is neither
                    // blocked nor hand-entered, which is the test isUseScript performs.
                    if (isUseScript()) {
                        getScriptManager().runVM("WaitCalc");
                    }
                    // Persists every tenth second: at waitTimeSec 30 the remainder is 0 and save
                    // runs, so a restart can lose about ten seconds of waiting.
                    if (waitTimeSec % 10 == 0) {
                        save();
                    }
                    // Distance reported while waiting is thrown away rather than added to the
                    // trip.
                    accumIncDistance = 0;
                    break;
                case Started:
                    // Trip distance and time grow together, and the script entry depends on stop
                    // mode: StepCalc while driving, StepCalcStop while stoppingMode is set.
                    tripDistance += accumIncDistance;
                    tripTimeSec++;
                    if (isUseScript()) {
                        getScriptManager().runVM(!stoppingMode ? "StepCalc" : "StepCalcStop");
                    }
                    accumIncDistance = 0;

                    // With calcTMRoutePeriodSec 60, a route request goes out at tripTimeSec 60,
                    // 120 and so on; the period > 0 test keeps the modulo from dividing by zero.
                    if (useCalcTMRoute && ((calcTMRoutePeriodSec > 0) && (tripTimeSec % calcTMRoutePeriodSec == 0))) {
                        calcRouteInTM(false);
                    }
                    if (tripTimeSec % 10 == 0) {
                        save();
                    }
                    break;
                case Moving:
                    // Approach time and distance start counting only after the order has been
                    // accepted; before that the tick just refreshes the views.
                    if (!getOrderState().isAccepted()) {
                        break;
                    }
                    movingDistance += accumIncDistance;
                    movingTimeSec++;
                    // Same condition as isUseScript written out: the approach is charged by
                    // MovingCalc unless the amount is blocked or hand-entered.
                    if (!orderData.blockAmount && !orderData.handSum) {
                        getScriptManager().runVM("MovingCalc");
                    }
                    accumIncDistance = 0;
                    if (movingTimeSec % 10 == 0) {
                        save();
                    }
                    break;
                default:
                    break;
            }
            // Runs after every tick, whatever the state, so views and script buttons refresh even
            // when no counter changed.
            updateTaximeterAct();
        }
    };
    private TaximeterState state = TaximeterState.None;

    /**
     * Static, so one handler serves every instance; updateAllBillFragment calls it to refresh the
     * full list of bill counters.
     */
    public static void setUpdateBill(UpdateListener _updateAllBillFragmentHandler) {
        updateAllBillFragmentHandler = _updateAllBillFragmentHandler;
    }

    /**
     * Last speed reading in km/h, from GPS or OBD depending on which source feeds distance;
     * updateSpeedAndCalcDist averages it with the new OBD value.
     */
    private double oldSpeed;
    /**
     * Auto-start settings. Each rule fires when speed stays above its threshold for longer than
     * its time (the setters turn seconds into milliseconds), and the at-place and on-stop rules
     * also fire when the car moves beyond their radius.
     */
    private boolean autoStartTaximeter = false;
    private boolean autoStartTaximeterAfterAtPlace;
    private int autoStartTaximeterAfterAtPlaceTimeMSec;
    private int autoStartTaximeterAfterAtPlaceSpeed = 1;
    private long overSpeedTimeAfterAtPlace;
    private boolean useAutoStartAfterInside;
    private int autoStartTaximeterAtPlaceRadius;
    private int autoStartTaximeterOnStopRadius;
    /**
     * Distance gathered since the last timer tick, in the units Core.getDistKmOrMile returns;
     * getDistDelta exposes the current value.
     */
    private double accumIncDistance;
    /**
     * Key/value pairs parsed from the taximeterExtraInfo XML by fillTaximeterExtraInfoMap and read
     * through the getTaxmExtra getters.
     */
    private final Map<String, String> taximeterExtraStrings = new HashMap<>();
    /**
     * Zero means the driver has not entered a hand sum yet, and getCurHandSum then falls back to
     * orderData.minHandSum.
     */
    private float curHandSum;
    private ArrayList<City> cities;
    /**
     * False when no city polygons are known; checkCity then treats the car as in town unless the
     * order is a country order.
     */
    private boolean cityRangesExists;
    private ArrayList<TMDriverClasses.ListItem> scriptButtons = null;
    private final ZonesStorage zonesStorage;
    private final CityRanges cityRanges;

    /**
     * True between startStoppingMode and endStoppingMode; it selects StepCalcStop in the timer and
     * enables the on-stop auto-start rule.
     */
    private boolean stoppingMode;
    /**
     * Zero coordinates stand for "no fix": updateLocation(null, ...) resets them, and several
     * callers skip address lookup when both are 0.
     */
    private double lon = 0;
    private double lat = 0;

    /**
     * How the operator sum may be changed: reset and useOnlyOperSum use IfZero and Never to keep
     * the server amount instead of the computed fare.
     */
    private Enums.AmountModify amountModify = Enums.AmountModify.Never;
    private Enums.OrderState orderState = Enums.OrderState.None;
    /**
     * Seconds in the Waiting, Moving and Started states; each one grows by one per timer tick in
     * its own state.
     */
    private long waitTimeSec;
    private int movingTimeSec;
    /**
     * Общая продолжительность поездки (с момента начала поездки)
     * Сюда входит общее время, когда машина двигалась + когда машина просто стояла
     */
    private int tripTimeSec;
    private double tripDistance;

    /**
     * After reset this is -1, meaning the city has not been checked yet; getCityId then runs
     * checkCity before answering.
     */
    private int cityId = 0;
    private String cityName = "";
    /**
     * Selects the group of zone-to-zone prices that getZonePathCost looks up.
     */
    private int zonesPathGroupId = 0;
    /**
     * Uptime in milliseconds of the last city and zone check; checkInCityAndZone uses it to
     * throttle checks, and a zero forces the next check.
     */
    private long lastCheckInCityTime = 0;
    private boolean inCity = true;
    private Zone currentZone = null;
    private long overSpeedTimeAfterInside = 0;
    private int autoStartTaximeterAfterInsideTimeMSec = 0;
    private int autoStartTaximeterOnStopSpeed = 1;
    private long overSpeedTimeOnStop = 0;
    private int autoStartTaximeterOnStopTimeMSec = 0;
    private boolean autoStartTaximeterOnStop = false;
    private int autoStartTaximeterSpeed = 5;
    /**
     * sum is the fare from the script or a fixed amount; totalSum replaces it in getTotalSum once
     * setTotalSum has set useTotalSum; sumStr is the text shown to the driver.
     */
    private float sum = 0;
    private float totalSum = 0_0f;
    private boolean useTotalSum = false;
    private String sumStr = "0";
    /**
     * Bank card parts of the payment: bankCardSum comes from card readers through addPaymentInfo,
     * orderBankCardSum from the server order, fastAutoPaymentBankCardSum from fast auto-payment,
     * and yandexBankCardSum is used alone for Yandex card orders.
     */
    private float bankCardSum = 0;
    private float fastAutoPaymentBankCardSum = 0;
    private float orderBankCardSum = 0;
    private float yandexBankCardSum = 0;
    /**
     * Card payments already taken; addPaymentInfo ignores one equal to an entry already in this
     * list.
     */
    private ArrayList<PaymentInfo> paymentCashless = new ArrayList<>();
    private String caption = "";
    /**
     * Script variables stored as name/value lists. Lookups scan linearly and compare names
     * ignoring case, so "Fare" and "fare" are the same entry.
     */
    private final ArrayList<TempString> tempStrings = new ArrayList<>();
    private final ArrayList<TempInteger> tempIntegers = new ArrayList<>();
    private final ArrayList<TempFloat> tempFloats = new ArrayList<>();
    private final ArrayList<ExtConstString> extConstStrings = new ArrayList<>();
    private final ArrayList<ExtConstInteger> extConstIntegers = new ArrayList<>();
    private final ArrayList<ExtConstFloat> extConstFloats = new ArrayList<>();
    /**
     * Raw XML text of extra taximeter values; fillTaximeterExtraInfoMap parses it into
     * taximeterExtraStrings.
     */
    private String taximeterExtraInfo = "";
    private Bill bill = new Bill();
    private OrderData orderData = new OrderData();
    public String lastBorderGUID = "";
    private Tariff tariff = null;
    private DriverInfo drvInfo = new DriverInfo();
    private Check check;
    /**
     * Id of the order whose fiscal check was printed; isFiscal returns false while it equals the
     * current order id.
     */
    private int isPrintFiscalCheckId;
    /**
     * Indexed text lines, settable by index; getMoreString returns a single space for an index
     * never set.
     */
    private ArrayList<MoreString> moreStrings = new ArrayList<>();

    private FiscalOperation fiscalOperationInfo;
    private VMListRepository listRep;

    /**
     * One named script temporary; names are matched ignoring case by the get and set methods.
     */
    private class TempString {
        String name;
        String value;
    }

    private class TempInteger {
        String name;
        int value;
    }

    private class TempFloat {
        String name;
        float value;
    }

    /**
     * Read-only constants for the script, filled from market tariff parameters by initExtConsts
     * and restored by load.
     */
    private class ExtConstString {
        String name;
        String value;
    }

    private class ExtConstInteger {
        String name;
        int value;
    }

    private class ExtConstFloat {
        String name;
        float value;
    }

    /**
     * Text kept under an integer index for setMoreString and getMoreString.
     */
    private class MoreString {
        int index;
        String text;
    }

    // Route calculated by TM for the tariff script (calcRouteInTM)
    private class RouteFromTM {
        /**
         * reqId is the id returned by RouteManager for the last request; the success and failure
         * callbacks overwrite the remaining fields, with failure zeroing all three distances.
         */
        int reqId;
        boolean success;
        float totalDist;
        float cityDist;
        float countryDist;
    }

    /**
     * Planned route points of the order; setCoords numbers them by position and tags them with the
     * order id.
     */
    private ArrayList<RoutePoint> coords = new ArrayList<>();
    private Zones zones;
    private boolean handSumLessRestrict;
    private boolean showPausingBtn;
    private boolean showStopingBtn;

    /**
     * The client-absent button is enabled on the first second of waiting and cleared on reset.
     */
    private boolean buttonClientAbsentEnabled = false;
    private boolean buttonClientAbsentVisible = true;

    private boolean useFreeWaitingTime = false;
    //Время бесплатного ожидания после прихода на точку
    //подачи, в сек
    private long freeWaitingTimeSec = 0;
    /**
     * Callback that updateTaximeterAct fires after every tick so script buttons can redraw.
     */
    private UpdateListener updateScriptButtonListener = null;
    private String creatorTaxiPhone = "";
    private boolean useAutoPayment = false;
    /**
     * Raw auto-payment status byte; -1 means none reported, and getAutoPaymentStatus maps it to
     * AutoPayStatusEnum.
     */
    private byte autoPaymentStatus = -1;
    private boolean fastAutoPaymentEnabled = false;
    private Integer autoPaymentPaySystem = 0;
    /**
     * Set when the server reports state 3, meaning the client has chosen how to pay; it makes
     * orderWasPaidByClient true.
     */
    private boolean isPayTypeDefinedTPOrder = false;
    private boolean isDriverMovingToSourceAddress = false;

    /**
     * When enabled, the timer periodically requests a route for the driven points, and
     * calcOrderAndShowBill waits for a final route before finishing the fare.
     */
    private boolean useCalcTMRoute = false;
    private int calcTMRoutePeriodSec = 0;
    private int calcTMRouteFinishTimeout = 15;  //на сколько секунд дожидаемся завершения расчета маршрута
    /**
     * Times of the last route answer in Core.getServerCurrentTimeForScript units; a failure moves
     * only the send time.
     */
    private long routeSendTime = 0;
    private long routeReceiveTime = 0;
    private RouteFromTM routeFromTM = new RouteFromTM();
    private boolean isLastRouteWaiting = false;
    private Disposable routeDisposable;
    private TimerContract calcRouteListener;
    private TimerContract releaseListener;
    private EverySecTimer releaseTimer;
    private int getFiscalInfoTimerCounter = 0;
    /**
     * Set once fiscal data for this order is in hand, either from setFiscalOperationInfo or from a
     * matching fiscal_oper.dat in loadFiscalInfoFile.
     */
    public boolean fiscalInfoReceived = false;
    /**
     * Set when the payment-block countdown has ended, so setUpdateTimerListener does not start it
     * again for this order.
     */
    private boolean termBlockTimerIsOver = false;
    private boolean waitingForFiscOperation = false;
    private boolean isShowingPrintAct = false;
    private UpdateListener updateFiscalInfoListener = null;

    /**
     * Counts the seconds spent waiting for fiscal data. Until waitingFiscalDataIsOver it reports
     * the seconds left and refreshes the bill sum; after that it stops itself.
     */
    private EverySecTimer timerGetFiscalInfo = new EverySecTimer() {
        @Override
        public void onTick() {
            if (!waitingFiscalDataIsOver()) {
                // With a timeout of 30 and 12 ticks already counted, the listener is told 18.
                int leftTimeToWaitFiscInfo = ServerSettings.waitFiscalDataTimeout() - getFiscalInfoTimerCounter;
                if (updateTimerListener != null) {
                    updateTimerListener.onResult(TIMER_FISCAL_INFO, leftTimeToWaitFiscInfo);
                }

                updateBillSumFragment();
            } else {
                stop();
            }
            // The counter grows after the check, so waitingFiscalDataIsOver sees it reach the
            // timeout on a later tick.
            getFiscalInfoTimerCounter++;
        }

        @Override
        public void onStop() {
            // -1 tells the listener the fiscal countdown is gone; the guard skips this when the
            // timer was not running.
            if (updateTimerListener != null && isLaunched()) {
                updateTimerListener.onResult(TIMER_FISCAL_INFO, -1);
                updateAllBillFragment();
            }
        }
    };
    /**
     * Blocks closing the order while the client still has to pick a payment type, showing the
     * seconds left of orderData.waitPayTimeout.
     */
    private EverySecTimer timerBlockTerm = new EverySecTimer(1000) {
        @Override
        public void onTick() {
            int sec = getSec();
            // Ends when the time runs out or the block is no longer needed, for example after
            // payment. The sum parts are recalculated so cash and cashless reflect the final
            // situation, and termBlockTimerIsOver keeps the block from restarting.
            boolean isStop = (sec < 0 || !needBlockTermOrder());
            if (isStop) {
                orderRecalcSumParts();
                stop();
                termBlockTimerIsOver = true;
            } else {
                if (updateTimerListener != null) {
                    updateTimerListener.onResult(TIMER_BLOCK_TERM, sec);
                }
            }
            updateAllBillFragment();
        }

        @Override
        public void onStop() {
            if (updateTimerListener != null && isLaunched()) {
                updateTimerListener.onResult(TIMER_BLOCK_TERM, -1);
                updateBillSumFragment();
            }
        }

        // Сколько секунд осталось до окончания ожидания оплаты
        private int getSec() {
            long gotSec = (System.currentTimeMillis() - startTime) / 1000;

            // With waitPayTimeout 60 and 15 seconds since the timer started, 45 is returned; after
            // 61 seconds the result is negative and onTick stops.
            return (int) (getOrderData().waitPayTimeout - gotSec);
        }
    };
    /**
     * Closes the bill by itself once its time limit has passed, reporting the seconds left on each
     * tick while it runs.
     */
    private EverySecTimer timerAutoClose = new EverySecTimer(1000) {
        @Override
        public void onTick() {
            // Conditions may change while the countdown runs, for example a payment arrives, so
            // they are checked again on every tick.
            if (!isNeedStartAutoCloseTimer()) {
                timerAutoClose.stop();
                return;
            }

            long gotSec = (System.currentTimeMillis() - startTime) / 1000;
            // With the 60-second pay-type limit and 20 seconds elapsed, sec is 40; without that
            // case the limit comes from ServerSettings.getAutoCloseBillTime.
            int sec = (int) ((isUseAutoCloseForTPTime() ? TP_AUTO_CLOSE_TIME : ServerSettings.getAutoCloseBillTime()) - gotSec);

            if (sec < 0) {
                stop();
                // If the print act is already shown, the order is sent straight away, and a fiscal
                // wait still running is cut short. Otherwise the listener gets -3 when a print act
                // is configured and -2 when not, and terminateOrder(true) closes the order.
                if (isShowingPrintAct) {
                    if (timerGetFiscalInfo.isLaunched()) {
                        setState(TaximeterState.Finish);
                        timerGetFiscalInfo.stop();
                    }

                    sendOrder(true, isBorder());
                } else {
                    if (updateTimerListener != null) {
                        if (ServerSettings.usePrintAct()) {
                            updateTimerListener.onResult(TIMER_AUTO_CLOSE, -3);
                        } else {
                            updateTimerListener.onResult(TIMER_AUTO_CLOSE, -2);
                        }

                        updateBillSumFragment();
                    }

                    terminateOrder(true);
                }
                Logger.info("timerAutoClose stop " + isShowingPrintAct + " " + getState());
                updateAllBillFragment();
            } else {
                if (updateTimerListener != null) {
                    updateTimerListener.onResult(TIMER_AUTO_CLOSE, sec);
                }
                updateBillSumFragment();
            }
        }

        @Override
        public void onStop() {
            if (updateTimerListener != null && isLaunched()) {
                updateTimerListener.onResult(TIMER_AUTO_CLOSE, -1);
            }
        }
    };
    /**
     * Waits for the final route calculated by the tariff side, showing a countdown; on timeout or
     * once a route arrives it finishes the fare and tells the listener.
     */
    private EverySecTimer calcRouteTimer = new EverySecTimer() {
        @Override
        public void onTick() {
            // With a timeout of 15 and counter 5, the text ends with 10; calcRouteListener must
            // have been set by initCalcTimerListener before this timer starts.
            if (calcRouteTimerCounter <= calcTMRouteFinishTimeout && !isLastRouteCalculated) {
                calcRouteListener.onTimerTick(TaximeterTimerType.CALC_ROUTE, Core.getString(R.string.waiting_calc_order) + (calcTMRouteFinishTimeout - calcRouteTimerCounter));
            } else {
                isLastRouteWaiting = false;
                isLastRouteCalculated = false;
                finishTaximeterWorking();
                calcRouteListener.onTimerFinish(TaximeterTimerType.CALC_ROUTE);
                stop();
            }
            calcRouteTimerCounter++;
        }
    };
    /**
     * Order id for which TermCalc already ran, so finishTaximeterWorking does its work once per
     * order; zeroing it lets it run again.
     */
    private int finishTaximeterOrderId = 0;
    /**
     * Start of the current stop mode, bound to the order id so a restored time from another order
     * gives a zero duration.
     */
    private StartStopModeTime startStopModeTime;

    private UpdateListener updateOrderViewListener = null;
    private ResultListener updateTimerListener = null;
    /**
     * Handlers receive an empty message to redraw: what 0 and 1 mean is decided by the receiving
     * Handler.
     */
    private Handler updateTariffButton;
    private Handler updateTaximeterHandler;

    private final Context context;
    private double speed;
    private long lastDistTime;
    private long lastSpeedTime;
    private long lastLocationTime;

    /**
     * Runs the tariff script entries such as InitCalc, StepCalc, WaitCalc, TermCalc and
     * ButtonClick.
     */
    private final ScriptManager scriptManager;
    /**
     * False when the order is handled without the taximeter; it feeds OrderData and
     * canNotAmountModifyOrUseTaximeter.
     */
    private boolean useTaximeter = true;
    private double movingDistance;
    private int satellitesCount = 0;
    private TariffButtons tariffButtons = new TariffButtons();

    /**
     * Ids of sound rules; a value above 0 makes init or finishTaximeterWorking run that rule
     * script instead of the default sound.
     */
    private int startTaximeterSoundPlayRule = 0;
    private int finishTaximeterSoundPlayRule = 0;

    /**
     * Wires the collaborators, seeds the time stamps, clears location data and subscribes to OBD
     * speed and to chat availability; nothing order-related is loaded here.
     */
    public TaximeterData(Context context, ScriptManager scriptManager, ZonesStorage zonesStorage, CityRanges cityRanges) {
        this.context = context;
        this.scriptManager = scriptManager;
        this.zonesStorage = zonesStorage;
        this.cityRanges = cityRanges;
        // Seeding all three stamps with the current server time makes the first distance interval
        // and the freshness checks measure from construction, not from zero.
        long serverCurrentTimeMillis = Core.getServerCurrentTimeMillis();
        lastDistTime = serverCurrentTimeMillis;
        lastSpeedTime = serverCurrentTimeMillis;
        lastLocationTime = serverCurrentTimeMillis;
        // A null location zeroes coordinates and speed; the auto-start check that follows returns
        // early because no order exists yet.
        updateLocation(null, null);
        // Скорость, полученная от OBD-адаптера
        OBDManager.setSpeedListener(new ResultListener() {
            @Override
            public void onResult(int code, Object result) {
                // The OBD listener delivers an Integer in km/h; it goes through the same distance
                // path as any on-board speed reading.
                Integer obdSpeed = (Integer) result;
                updateSpeedAndCalcDist(obdSpeed.intValue());
            }
        });
        // The result goes into the static canChatWithClient, so the last answer is shared by every
        // instance; the work runs on the io scheduler and the update on the main thread.
        chatIsCanSendMessageToClientSubscribe = Network.getInstance().chatNetwork.observeCanSendMessageToClient()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> canChatWithClient = response.isCanSendMessage());
    }

    /**
     * The moment stop mode began, tied to an order id; getDuration and save ignore it for any
     * other order.
     */
    private static class StartStopModeTime {
        private int orderId;
        private long time;

        StartStopModeTime(int orderId) {
            this.orderId = orderId;
            this.time = Core.getServerCurrentTimeMillis();
        }

        StartStopModeTime(int orderId, long time) {
            this.orderId = orderId;
            this.time = time;
        }

        boolean checkOrderId(int _orderId) {
            return this.orderId == _orderId;
        }

        void clear() {
            orderId = 0;
            time = 0;
        }

        /**
         * A stop that began 90500 ms ago gives 90 seconds because integer division drops the
         * remainder; a different order id gives 0.
         */
        int getDuration(int _orderId) {
            if (checkOrderId(_orderId)) {
                return (int) ((Core.getServerCurrentTimeMillis() - time) / 1000);
            }
            return 0;
        }
    }

    /**
     * The tick notifies the taximeter handler always, and the tariff-button handler only when the
     * buttons changed; the subject gets false only if one of them was notified.
     */
    private void updateTaximeterAct() {
        boolean showTimer = false;
        if (updateTaximeterHandler != null) {
            updateTaximeterHandler.sendEmptyMessage(0);
            showTimer = true;
        }
        if (updateTariffButton != null && tariffButtons.getChanged()) {
            updateTariffButton.sendEmptyMessage(0);
            showTimer = true;
        }
        if(showTimer) updateTaximeterSubject.onNext(false);
        if (updateScriptButtonListener != null) {
            updateScriptButtonListener.update();
        }
    }

    public void setUpdateFiscalInfoListener(UpdateListener updateFiscalInfoListener) {
        this.updateFiscalInfoListener = updateFiscalInfoListener;
    }

    //region handlers
    public void initReleaseTimerListener(TimerContract listener) {
        releaseListener = listener;
        releaseTimer = new EverySecTimer(1000) {
            @Override
            public void onTick() {
                releaseListener.onTimerTick(TaximeterTimerType.RELEASE, Core.getReleaseBtnText());
            }
        };
        releaseTimer.start();
    }

    public void initCalcTimerListener(TimerContract listener) {
        calcRouteListener = listener;
    }

    public void stopReleaseTimer() {
        if (releaseTimer != null) {
            releaseTimer.stop();
        }
    }

    /**
     * Starts the auto-close countdown when its conditions hold and it is not already running.
     * Otherwise it stops it, but only while a listener is attached and no print act is showing.
     */
    private void execTimerAutoCloseIfNeed() {
        if (isNeedStartAutoCloseTimer()) {
            if (timerAutoClose.isLaunched()) return;
            timerAutoClose.startNow();
        } else {
            if ((updateTimerListener != null) && !isShowingPrintAct) {
                timerAutoClose.stop();
            }
        }
    }

    /**
     * The client must still choose a payment type within a positive timeout, and auto-payment must
     * not already have settled the order.
     */
    private boolean needBlockTermOrder() {
        return isExistOrder()
                && (orderData.waitPayTimeout > 0)
                && this.isWaitingForPayTypeDefined()
                && (!useAutoPayment || !orderWasPaidWithAutoPayment());
    }

    /**
     * Stops the auto-close countdown before starting the payment block, so the two never count
     * down together; the print act suppresses the block.
     */
    private void execTimerBlockTermBtnIfNeed() {
        if (needBlockTermOrder() && !isShowingPrintAct) {
            if (timerBlockTerm.isLaunched()) return;
            timerAutoClose.stop();
            timerBlockTerm.startNow();
        } else {
            if (timerBlockTerm.isLaunched())
                timerBlockTerm.stop();
        }
    }

    public void setAutoStartAfterInside(boolean param, int radiusInside, int radiusOutside) {
        useAutoStartAfterInside = param;
        autoStartTaximeterAtPlaceRadius = radiusInside;
        autoStartTaximeterOnStopRadius = radiusOutside;
    }

    public void setUpdateOrderViewListener(UpdateListener listener) {
        updateOrderViewListener = listener;
    }

    /**
     * Remembers the current order id so isFiscal returns false for it and the fiscal check is not
     * printed twice.
     */
    public void setSuccessPrintFiscal() {
        isPrintFiscalCheckId = getOrderId();
    }

    /**
     * Auto-closing applies to terminated orders without the own fiscal box, either in the
     * card-paid pay-type case or when enabled in settings and no close dialog is needed or the
     * driver ended the order.
     */
    private boolean isNeedStartAutoCloseTimer() {
        boolean isUseAutoClose = isUseAutoCloseForTPTime() || (ServerSettings.isAutoCloseBillTimerEnabled() && (!needShowCloseDialog() || orderTerminateByDriver));
        return isExistOrder() &&
                isUseAutoClose &&
                (isTerminated()) &&
                !ServerSettings.hasOwnFiscalBox();
    }
    //endregion

    //region handlers
    public void setUpdateTimerListener(ResultListener listener) {
        updateTimerListener = listener;
        if (!timerBlockTerm.isLaunched()) {
            if (!termBlockTimerIsOver) {
                execTimerBlockTermBtnIfNeed();
            }
            execTimerAutoCloseIfNeed();
        } else {
            if ((listener != null) && needBlockTermOrder() && !isShowingPrintAct) {
                timerBlockTerm.onTick();
            }
        }
    }
    //endregion

    private boolean useOnlyOperSum() {
        // True when the server amount must be sent unchanged: mode Never, or IfZero with a
        // non-zero operator sum; market type 3 turns it off. For example, IfZero with operSum 500
        // gives true.
        return (((getAmountModify() == Enums.AmountModify.IfZero) && getOrderData().operSum != 0) || (getAmountModify() == Enums.AmountModify.Never)) && (getOrderData().creatorTaxiMarketType != 3);
    }

    private ScriptManager getScriptManager() {
        return scriptManager;
    }

    private ZonesStorage getZonesStorage() {
        return zonesStorage;
    }

    public AttributesStorage getAttributesStorage() {
        return AttributesStorage.getInstance();
    }

    public float getDistDelta() {
        return (float) accumIncDistance;
    }


    /**
     * Attaching a handler starts the main timer. Detaching stops it only in stopped or terminated
     * states, so running counters keep ticking when the screen goes away.
     */
    public void setUpdateTaximeterHandler(Handler handler) {
        updateTaximeterHandler = handler;
        if (updateTaximeterHandler != null) timer.start();
        else if (state.isStoped() || state.isTerminated()) timer.stop();
    }

    public void setUpdateTariffButton(Handler handler) {
        updateTariffButton = handler;
        // Sends an immediate message so a newly attached button view draws without waiting for a
        // tick.
        if (updateTariffButton != null) updateTariffButton.sendEmptyMessage(0);
    }

    public void setUpdateScriptButtonListener(UpdateListener listener) {
        updateScriptButtonListener = listener;
        if (updateScriptButtonListener != null) {
            updateScriptButtonListener.update();
        }
    }

    public boolean getInCity() {
        return inCity;
    }

    public int getCityId() {
        // -1 is set by reset, so the first call after a reset checks the city polygons before
        // answering.
        if (cityId == -1) checkCity();
        return cityId;
    }

    public int getCityIdByCoords(double orderLon, double orderLat) {
        if (cities == null) {
            prepareCitiesAndZones();
        }
        // The arguments arrive as lon, lat but getCityByCoords takes lat first, so they are
        // swapped here; the zone lookup below does the same.
        City city = getCityByCoords(orderLat, orderLon);
        return city != null ? city.id : 0;
    }

    public int getZoneIdByCoords(double orderLon, double orderLat) {
        if (zones == null) {
            prepareCitiesAndZones();
        }
        Zone zone = getZoneByCoords(orderLat, orderLon);
        return zone != null ? zone.id : 0;
    }

    public String getCityName() {
        return cityName;
    }

    public int getZoneId() {
        return (getCurrentZone() != null) ? getCurrentZone().id : 0;
    }

    public String getZoneName() {
        return (getCurrentZone() != null) ? getCurrentZone().name : "";
    }

    private int getBorderTariffType() {
        return orderData.isHourly ? 2 : (orderData.isCountry ? 1 : 0);  // 0 - city, 1 - country, 2 - hour
    }

    public TaximeterState getState() {
        return state;
    }

    public boolean isTerminated() {
        return state.equals(TaximeterState.Terminated);
    }

    public boolean isFinish() {
        return state.equals(TaximeterState.Finish);
    }

    /**
     * Logs and stores the new state, toggles the floating taximeter window, restarts the main
     * timer for states that need ticks, and auto-starts an initialised taximeter when the order is
     * already Inside.
     */
    public void setState(TaximeterState newValue) {
        Logger.info("setState " + state + ">>>" + newValue);
        state = newValue;

        // The floating taximeter window is shown for Started and Stoped and closed for every other
        // state.
        if((newValue == TaximeterState.Started) || (state == TaximeterState.Stoped)) {
            StandOutWrapper.showTaximeterAct();
        } else {
            StandOutWrapper.closeTaximeterAct();
        }

        if (state.isStartTaximeterTimer()) {
            // Pending distance is cleared only when the timer was stopped, so metres gathered
            // while it was off are not credited in one jump on the next tick.
            if (!timer.isLaunched()) accumIncDistance = 0;
            timer.start();
        }
        if (state.isInited() && useAutoStartAfterInside && orderState.isInside()) {
            start();
        }
        Orders.sendMyOrdersSize();
    }

    /**
     * Server updates for other orders are ignored. State 3 ends the payment block and recalculates
     * the split, and the toast tells the driver to take cash when a cash part remains; state 4
     * switches to the approach.
     */
    public void setServerTaximeterState(int orderId, int state) {
        if(orderId != getOrderId()) return;
        switch (state) {
            case 3:// pay type defined
                isPayTypeDefinedTPOrder = true;
                timerBlockTerm.stop();
                orderRecalcSumParts();
                if (getOrderData().cashSum > 0) {
                    Core.showToastLong(R.string.take_cash, 0);
                } else {
                    Core.showToastLong(R.string.pay_type_defined, 0);
                }
                updateAllBillFragment();
                break;
            case 4:
                setDriverMovingToSourceAddress(true);
                break;
        }
    }

    public boolean isNotDriverMovingToSourceAddress() {
        return !isDriverMovingToSourceAddress;
    }

    public void setDriverMovingToSourceAddress(boolean isDriverMoving) {
        // Only a change from false to true counts: an accepted order that is not yet Moving is
        // reset and put into Moving, so approach counters start from zero.
        boolean needMoving = isDriverMovingToSourceAddress != isDriverMoving && isDriverMoving;
        if (needMoving && orderState.isAccepted() && !state.isMoving()) {
            reset();
            setState(TaximeterState.Moving);
        }
        isDriverMovingToSourceAddress = isDriverMoving;
        save();
    }

    public boolean getStoppingMode() {
        return stoppingMode;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public double getSpeed() {
        return speed;
    }

    // 2 - GPS, 3 - on-board speed, 1 - otherwise
    public int getSpeedDataSource() {
        DistDetermination distDetermination = ServerSettings.getDistDetermination();
        // GPS is reported when it is the first choice and a fix is under 5 s old; on-board speed
        // is reported when it is first and fresh; anything else gives 1.
        if (distDetermination.isFirstGPS() && !isNoFreshCoords()) {
            return 2;
        } else if (distDetermination.isFirstOnBoard() && !isNoFreshOnBoardSpeed()) {
            return 3;
        }
        return 1;
    }

    public void setAutoStartTaximeter(boolean autoStartTaximeter) {
        this.autoStartTaximeter = autoStartTaximeter;
    }

    public void setAutoStartTaximeterSpeed(int autoStartTaximeterSpeed) {
        this.autoStartTaximeterSpeed = autoStartTaximeterSpeed;
    }

    public void setAutoStartTaximeterTime(int secs) {
        // The value is kept in milliseconds, so 5 seconds becomes 5000; the other auto-start time
        // setters convert the same way.
        this.autoStartTaximeterAfterInsideTimeMSec = secs * 1000;
    }

    public void setAutoStartTaximeterAfterAtPlace(boolean autoStartTaximeterAfterAtPlace) {
        this.autoStartTaximeterAfterAtPlace = autoStartTaximeterAfterAtPlace;
    }

    public void setAutoStartTaximeterAfterAtPlaceSpeed(int autoStartTaximeterAfterAtPlaceSpeed) {
        this.autoStartTaximeterAfterAtPlaceSpeed = autoStartTaximeterAfterAtPlaceSpeed;
    }

    public void setAutoStartTaximeterAfterAtPlaceTime(int secs) {
        this.autoStartTaximeterAfterAtPlaceTimeMSec = secs * 1000;
    }

    public void setAutoStartTaximeterOnStop(boolean autoStartTaximeterOnStop) {
        this.autoStartTaximeterOnStop = autoStartTaximeterOnStop;
    }

    public void setAutoStartTaximeterOnStopSpeed(int autoStartTaximeterOnStopSpeed) {
        this.autoStartTaximeterOnStopSpeed = autoStartTaximeterOnStopSpeed;
    }

    public void setAutoStartTaximeterOnStopTime(int secs) {
        this.autoStartTaximeterOnStopTimeMSec = secs * 1000;
    }

    public float getSum() {
        return sum;
    }

    public void setSum(float sum) {
        this.sum = sum;
    }

    public float getTotalSum() {
        // Precedence: a hand-entered sum wins, then totalSum once setTotalSum was called,
        // otherwise the plain sum.
        if(getOrderData().handSum) {
            return getCurHandSum();
        }
        return useTotalSum ? totalSum : sum;
    }

    public void setTotalSum(float totalSum) {
        // Setting a total also re-splits it into cash, cashless, bonus and card parts, so callers
        // need not call orderRecalcSumParts themselves.
        this.totalSum = totalSum;
        this.useTotalSum = true;
        orderRecalcSumParts(totalSum);
    }

    public String getSumStr() {
        return sumStr;
    }

    public void setSumStr(String sumStr) {
        this.sumStr = sumStr;
    }

    public float getBankCardSum() {
        // For Yandex card orders only yandexBankCardSum counts; otherwise the three card parts are
        // added, for example 100 read + 200 from the order + 0 fast gives 300.
        if (getOrderData().yandexCreditCardPayment) {
            return yandexBankCardSum;
        }
        return bankCardSum + orderBankCardSum + fastAutoPaymentBankCardSum;
    }

    public boolean isVisibleBankCardRow() {
        // The row is shown when an mPOS reader is used, a Yandex card payment applies or a card
        // sum is positive, and hidden for cost-for-driver and combined orders, since && binds
        // tighter than || in this expression.
        return !(!Preferences.useMPosReader()
                && !getOrderData().yandexCreditCardPayment
                && getBankCardSum() <= 0
                || getOrderData().isUseCostForDriver()
                || getOrderData().isCombinedOrders);
    }

    public boolean isVisibleBonusRow() {
        return (getOrderData().clientUseBonus || getOrderData().bonusSum > 0)
                && !getOrderData().isUseCostForDriver()
                && !getOrderData().isCombinedOrders;
    }

    public boolean isVisibleCashlessButton() {
        return Preferences.useMPosReader()
                && !orderData.isUseCostForDriver()
                && !getOrderData().isCombinedOrders;
    }

    public boolean isEnableCashlessButton() {
        return !getOrderData().yandexCreditCardPayment && getOrderData().isCashSumNotNull();
    }

    private void addBankCardSum(float val) {
        // Adds a CASH_LESS bill row for the payment and persists it; addPaymentInfo recalculates
        // the split after this call.
        bankCardSum += val;
        bill.addRow("CASH_LESS", context.getString(R.string.bill_info_card_payment), val);
        save();
    }

    public void addPaymentInfo(PaymentInfo paymentInfo) {
        try {
            // A payment equal to one already recorded is skipped, so one card operation does not
            // add its amount twice; failures are only logged.
            if (paymentInfo != null && !paymentCashless.contains(paymentInfo)) {
                this.addBankCardSum(paymentInfo.amount);
                paymentCashless.add(paymentInfo);
                this.orderRecalcSumParts();
                save();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private ArrayList<PaymentInfo> getPaymentInfo() {
        return paymentCashless;
    }

    public String getCaption() {
        // An empty caption is returned as a single space.
        return "".equals(caption) ? " " : caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getTempString(String name) {
        // Returns the value of the first entry whose name matches ignoring case, or an empty
        // string when none does.
        for (int i = 0; i < tempStrings.size(); i++) {
            if (tempStrings.get(i).name.equalsIgnoreCase(name))
                return tempStrings.get(i).value;
        }
        return "";
    }

    public void setTempString(String name, String val) {
        // Overwrites the first entry matching ignoring case, otherwise appends a new one; the
        // integer and float setters follow the same pattern.
        for (int i = 0; i < tempStrings.size(); i++) {
            if (tempStrings.get(i).name.equalsIgnoreCase(name)) {
                tempStrings.get(i).value = val;
                return;
            }
        }
        TempString newTempString = new TempString();
        newTempString.name = name;
        newTempString.value = val;
        tempStrings.add(newTempString);
    }

    public int getTempInteger(String name) {
        for (int i = 0; i < tempIntegers.size(); i++) {
            if (tempIntegers.get(i).name.equalsIgnoreCase(name))
                return tempIntegers.get(i).value;
        }
        return 0;
    }

    public void setTempInteger(String name, int val) {
        for (int i = 0; i < tempIntegers.size(); i++) {
            if (tempIntegers.get(i).name.equalsIgnoreCase(name)) {
                tempIntegers.get(i).value = val;
                return;
            }
        }
        TempInteger newTempInteger = new TempInteger();
        newTempInteger.name = name;
        newTempInteger.value = val;
        tempIntegers.add(newTempInteger);
    }

    public float getTempFloat(String name) {
        for (int i = 0; i < tempFloats.size(); i++) {
            if (tempFloats.get(i).name.equalsIgnoreCase(name))
                return tempFloats.get(i).value;
        }
        return 0;
    }

    public void setTempFloat(String name, float val) {
        for (int i = 0; i < tempFloats.size(); i++) {
            if (tempFloats.get(i).name.equalsIgnoreCase(name)) {
                tempFloats.get(i).value = val;
                return;
            }
        }
        TempFloat newTempFloat = new TempFloat();
        newTempFloat.name = name;
        newTempFloat.value = val;
        tempFloats.add(newTempFloat);
    }

    // External script constants
    public String getExtConstString(String name) {
        for (int i = 0; i < extConstStrings.size(); i++) {
            if (extConstStrings.get(i).name.equalsIgnoreCase(name))
                return extConstStrings.get(i).value;
        }
        return "";
    }

    public int getExtConstInteger(String name) {
        for (int i = 0; i < extConstIntegers.size(); i++) {
            if (extConstIntegers.get(i).name.equalsIgnoreCase(name))
                return extConstIntegers.get(i).value;
        }
        return 0;
    }

    public float getExtConstFloat(String name) {
        for (int i = 0; i < extConstFloats.size(); i++) {
            if (extConstFloats.get(i).name.equalsIgnoreCase(name))
                return extConstFloats.get(i).value;
        }
        return 0;
    }

    public String getTaxmExtraString(String name) {
        // Missing keys and empty values both give an empty string; the float and int variants
        // below return 0 in those cases.
        if (taximeterExtraStrings.isEmpty() || TextUtils.isEmpty(taximeterExtraStrings.get(name))) {
            return "";
        }
        return taximeterExtraStrings.get(name);
    }

    public float getTaxmExtraFloat(String name) {
        if (taximeterExtraStrings.isEmpty() || TextUtils.isEmpty(taximeterExtraStrings.get(name))) {
            return 0;
        }
        // "12.5" gives 12.5; text Utils.str2Float cannot parse yields the 0.0 fallback passed
        // here.
        return Utils.str2Float(taximeterExtraStrings.get(name), 0.0F);
    }

    public Integer getTaxmExtraInt(String name) {
        if (taximeterExtraStrings.isEmpty() || TextUtils.isEmpty(taximeterExtraStrings.get(name))) {
            return 0;
        }
        return Utils.str2Int(taximeterExtraStrings.get(name), 0);
    }

    public double getTripDistance() {
        return tripDistance;
    }

    public long getWaitTimeSec() {
        return waitTimeSec;
    }

    public double getMovingDistance() {
        return movingDistance;
    }

    public int getMovingTimeSec() {
        return movingTimeSec;
    }

    public int getTripTimeSec() {
        return tripTimeSec;
    }

    public String getTripTimeSecInStr() {
        return Utils.sec2String(getTripTimeSec());
    }

    public Bill getBill() {
        // Cost-for-driver orders get a freshly built standard bill from trip time, distance and
        // costForDriver instead of the script bill.
        if (getOrderData().isUseCostForDriver()) {
            return Bill.createStandBill(context, tripTimeSec, tripDistance, getOrderData().costForDriver);
        }
        return bill;
    }


    public OrderData getOrderData() {
        return orderData;
    }

    public int getTariffId() {
        return orderData.tariffID;
    }

    public String getMoreString(int index) {
        // Returns the text stored for the index, or a single space when that index was never set.
        for (int i = 0; i < moreStrings.size(); i++) {
            if (moreStrings.get(i).index == index) {
                return moreStrings.get(i).text;
            }
        }
        return " ";
    }

	public float getCurHandSum() {
		// Until the driver enters an amount, the minimum hand sum from the order is used.
		if(curHandSum == 0.0f) {
			return orderData.minHandSum;
		} else {
			return curHandSum;
		}
	}

	public void setCurHandSum(float curHandSum) {
		this.curHandSum = curHandSum;
	}

	public boolean getCityRangesExists() {
		return cityRangesExists;
	}

	/**
	 * The check starts with the order's contact data and the current sums, then the PrintCheck
	 * script entry runs, and the same instance is returned; getCheck hands out this instance
	 * afterwards.
	 */
	public Check createCheck() {
		check = new Check(drvInfo);
		check.setPhone(orderData.phone);
		check.setEmail(orderData.clientEmail);
		check.setCashSum(orderData.cashSum);
		check.setBankCardSum(getBankCardSum());
		check.setTotalSum(getTotalSum());
		check.setFiscal(isFiscal());

		getScriptManager().runVM("PrintCheck");

		return check;
	}

	public Check getCheck() {
		if(check == null) {
			check = new Check(drvInfo);
		}

		return check;
	}

	public boolean isNotUseTaximeter() {
		return !useTaximeter;
	}

	public void setUseTaximeter(boolean value) {
		useTaximeter = value;
	}

	private Enums.AmountModify getAmountModify() {
		return amountModify;
	}

	public boolean canNotAmountModifyOrUseTaximeter(float summ) {
		// True when the amount may not be changed: IfZero with a non-zero sum, Never, or no
		// taximeter. IfZero with sum 0 and the taximeter in use gives false.
		return (getAmountModify().isIfZero() && (summ != 0)) || getAmountModify().isNever() || isNotUseTaximeter();
	}

	public void setAmountModify(Enums.AmountModify amountModify) {
		this.amountModify = amountModify;
	}

	public Enums.OrderState getOrderState() {
		// A null state is repaired to None here, so callers can test the state without a null
		// check.
		if(orderState == null) {
			orderState = Enums.OrderState.None;
		}

		return orderState;
	}

	public boolean isExistOrder() {
		// An order exists while its order state is not None and the taximeter has not reached
		// Finish.
		return getOrderState() != Enums.OrderState.None && getState() != TaximeterState.Finish;
	}

	public boolean isEnableCalcButton() {
		// The calc button is enabled everywhere unless the radius setting is on, in which case the
		// car must be close enough to the destination.
		return !ServerSettings.isUseEnableButtonCalcInRadius() || isEnableButtonCalcInRadius();
	}

	private boolean isEnableButtonCalcInRadius() {
		RoutePoint routePoint = getDestRoutePoint();
		boolean enable = true;

		// A destination point 0.3 km away becomes 300 m, or its feet value in mile mode; with an
		// allowed radius of 200 the button is disabled. Without a current fix it is disabled as
		// well.
		if (routePoint != null && !routePoint.isEmpty()) {
			if (Core.isNotCurrentCoords()) {
				return false;
			}

			double distance = Utils.segmentLength(getLon(), getLat(), routePoint.lon, routePoint.lat);
			int enabledDistance = (int) (ServerSettings.isUseMilesAndFeet() ? Utils.km2Feet(distance) : distance * 1000);

			if (ServerSettings.getEnableButtonCalcInRadius() < enabledDistance) {
				enable = false;
			}
		}

		return enable;
	}

	private RoutePoint getDestRoutePoint() {
		// The destination point is found by comparing point names with the order's destination
		// address text.
		if (coords != null && !"".equals(orderData.destAddress)) {
			for (RoutePoint item : coords) {
				if (item.name.equals(orderData.destAddress)) {
					return item;
				}
			}
		}

		return null;
	}

	public boolean isExistOrderAndTaximeter() {
		return isExistOrder() && getState() != TaximeterState.None;
	}

	public boolean isExistOrder(int id) {
		// Same as isExistOrder, and the order id must also match.
		return getOrderState() != Enums.OrderState.None && getState() != TaximeterState.Finish
				&& getOrderData() != null && id == getOrderData().id;
	}

	public int getOrderId() {
		return getOrderData().id;
	}

	public boolean isNeedShowStandOutTaximeter() {
		// The floating taximeter is shown for Inside, AtPlace or Border orders whose taximeter is
		// started or stopped and whose sum is not hand-entered.
		return (getOrderState().isInside() || getOrderState().isAtPlace() || getOrderState().isBorder())
				&& (getState().isStarted() || getState().isStoped()) && !orderData.handSum;
	}

	public void setOrderState(Enums.OrderState state) {
		Logger.info("setOrderState " + orderState + ">>>" + state);
		// Timers tied to the order state are restarted only on a real change.
		if (orderState != state) {
			Orders.startTimerByOrderState(state);
		}

		// The incoming-order sound plays when leaving None for a state that is neither None nor
		// Border nor Confirmed.
		if (orderState.isNone() && state.isNotNoneOrBorder() && orderState != state && !state.isConfirmed()) {
			SoundWrapper.getInstance().playEvent(SoundEvents.IncomingOrder);
		}

		if(isUseSystemLog()) {
			addLog("TaximeterData.setOrderState(): orderId: " + getOrderId() + " new " + state
					+ ", old " + orderState, false);
		}

		// The old state is still readable above for the log and the sound test; from here on
		// orderState is the new value.
		this.orderState = state;

		if (orderState.isNewOrder() && Core.isApplicationBroughtToBackground()) {
			StandOutWrapper.showNewOrder(false);
		} else {
			StandOutWrapper.closeNewOrder();
		}

		// States flagged isDeleteSave drop taximeter.dat but keep the log file.
		if (orderState.isDeleteSave()) {
			deleteFiles(false);
		}

		// When the server does not set the approach state itself, acceptance resets the counters
		// and starts the approach directly.
		if (orderState.isAccepted() && !ServerSettings.isCanSetMovingToSourceAddressState()) {
			reset();

			setState(TaximeterState.Moving);
		}

		if( orderState.isAtPlace() ) {
			// With at-place auto-start enabled, the source address is taken now from the current
			// fix unless one is already recorded; atPlaceLocation then anchors the radius rule.
			if(isNeedAutoStartAfterAtPlace()) {
				if(getOrderData().factSourceAddress == null) {
					findSourceAddressByGeoPoint();
				}
			}

			atPlaceLocation = lastLocation;
		}

		// The navigator starts automatically once per order for Accepted or AtPlace, and once
		// again on Inside; the flags stored in orderData prevent repeats.
		if(orderState.isAcceptedOrAtPlace() && !orderData.startAutomaticForAcceptOrder) {
			orderData.startAutomaticForAcceptOrder = true;

			NavigatorManager.startAutomaticNavigator();
		}

		if(orderState.isInside()) {
			// Entering Inside starts an initialised taximeter when auto-start after inside is
			// configured.
			if (useAutoStartAfterInside && getState().isInited()) {
				start();
			}

			if(!orderData.startAutomaticForInsideOrder) {
				orderData.startAutomaticForInsideOrder = true;

				NavigatorManager.startAutomaticNavigator();
			}
		}

		// Only states flagged isSaveOrder are written to disk here; listeners and the order count
		// are updated for every change.
		if (orderState.isSaveOrder()) {
			save();
		}

		if(updateOrderViewListener != null) {
			updateOrderViewListener.update();
		}

		Orders.sendMyOrdersSize();
	}

	public Tariff getTariff() {
		return tariff;
	}

	public DriverInfo getDrvInfo() {
		if (drvInfo == null) {
			drvInfo = new DriverInfo();
		}

		return drvInfo;
	}

	public void setDrvInfo(DriverInfo value) {
		// Copies only the car and group fields into the existing object; driver name and crew code
		// stay as they were.
		drvInfo.drvCarMark = value.drvCarMark;
		drvInfo.drvCarModel = value.drvCarModel;
		drvInfo.drvCarColor = value.drvCarColor;
		drvInfo.drvCarGosnumber = value.drvCarGosnumber;
		drvInfo.drvGroupId = value.drvGroupId;
		drvInfo.drvGroupName = value.drvGroupName;
	}

	public void setClientEmail(String value) {
		if( orderData != null ) {
			orderData.clientEmail = value;
		}
	}

	public int getSatellitesCount() {
		return satellitesCount;
	}

	public void setSatellitesCount(int satellitesCount) {
		this.satellitesCount = satellitesCount;
	}

	public void setLastSelectButton(String code) {
		tariffButtons.select(code);
	}

	public String getCodeLastClickButton() {
		return tariffButtons.selectCode();
	}

	public ArrayList<TMDriverClasses.ListItem> getScriptBtnsList(){
		// The list is rebuilt only when buttons changed or none was built yet; the changed flag is
		// then cleared so later ticks reuse it.
		if( tariffButtons != null && context != null && (scriptButtons == null || tariffButtons.getChanged()) ) {
			scriptButtons = tariffButtons.getListItems(context, (p) -> onClickTariffButton(p));
			tariffButtons.setChanged(false);
		}

		return scriptButtons;
	}

	public TariffButton getLastSelectButton() {
		return tariffButtons.getSelect();
	}

	public void setTextLastSelectButton(final String text) {
		tariffButtons.setTextForSelectButton(text);
	}

	public void setIconLastSelectButton(final String iconName) {
		tariffButtons.setIconNameForSelectButton(iconName);
	}

	public void setEnableLastSelectButton(final boolean enable) {
		tariffButtons.setEnableForSelectButton(enable);
	}

	public void setVisibleLastSelectButton(final boolean visible) {
		tariffButtons.setVisibleForSelectButton(visible);
	}

	public void setLongClickLastSelectButton(final boolean longClick) {
		tariffButtons.setLongClickForSelectButton(longClick);
	}

	public boolean getTariffButtonsChanged(){
		return tariffButtons.getChanged();
	}

	public void setTariffButtonsChanged(boolean val){
		tariffButtons.setChanged(val);
	}

	public ArrayList<RoutePoint> getCoords() {
		return coords;
	}

	public void updateRoutePoint() {
		// Needs the service, a current fix and a route; otherwise it does nothing.
		if(Core.getTMService() == null || Core.isNotCurrentCoords() || coords == null) {
			return;
		}

		for(RoutePoint routePoint : coords) {
			if(routePoint.routeOrderId == orderData.id && !routePoint.checked) {
				double distance = Utils.segmentLength(Core.getTMService().getGPSLocationManager().getLon(), Core.getTMService().getGPSLocationManager().getLat(), routePoint.lon, routePoint.lat); //km

				int distanceM = (int) (ServerSettings.isUseMilesAndFeet() ? Utils.km2Feet(distance) : distance * 1000); // meters or feet

				// Points of this order within 500 units, metres or feet depending on the setting,
				// are marked checked; checked points are not tested again.
				if(distanceM <= 500) {
					routePoint.checked = true;
				}
			}
		}
	}

	private void setCoords(ArrayList<RoutePoint> list, Boolean orderRouteOrEsr) {
		// A null or empty list leaves the current route untouched.
		if(list == null || list.size() <= 0) {
			return;
		}

		boolean coorp = Core.getBoolean(R.bool.use_coorp);
		ArrayList<RoutePoint> oldCoords = null;

		// When replacing the order route in the coorp build, a copy of the old points is kept so
		// their checked flags can be carried onto matching new points.
		if(coorp && !coords.isEmpty() && orderRouteOrEsr) {
			oldCoords = new ArrayList<>(coords);
		}

		clearCoords();

		coords.addAll(list);

		int position = 0;

		for(RoutePoint routePoint : coords) {
			// Positions are renumbered from 0 and every point is tagged with the current order id,
			// which updateRouteStops and updateRoutePoint match on.
			routePoint.position = position++;
			routePoint.routeOrderId = orderData.id;
		}

		if(coorp && oldCoords != null) {
			for(RoutePoint routePoint : oldCoords) {
				updateRouteStops(routePoint);
			}
		}

		// In the coorp build, route point updates from Core.routeSubject are applied on the main
		// thread; off disposes this subscription.
		if(coorp) {
			//TODO нет обработки ошибки
			routeDisposable = Core.routeSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(rp -> updateRouteStops(rp));
		}
	}

	private void updateRouteStops(RoutePoint routePoint) {
		if(routePoint == null || coords.isEmpty()) {
			return;
		}

		for(RoutePoint routePointItem : coords) {
			// A point matches only when it is equal and has the same position and order id; the
			// first match takes the checked flag and the search stops.
			if(routePointItem.equals(routePoint) && routePointItem.position == routePoint.position
					&& routePointItem.routeOrderId == routePoint.routeOrderId) {
				routePointItem.checked = routePoint.checked;

				return;
			}
		}
	}

	private void clearCoords() {
		if(coords == null) {
			coords = new ArrayList<>();
		} else {
			coords.clear();
		}
	}

	public void setHandSumLessRestrict(boolean handSumLessRestrict) {
		this.handSumLessRestrict = handSumLessRestrict;
	}

	public boolean getHandSumLessRestrict() {
		return handSumLessRestrict;
	}

	public boolean getVisibilityStopingBtn() {
		return showStopingBtn;
	}

	public void setVisibilityStopingBtn(boolean showStopingBtn) {
		this.showStopingBtn = showStopingBtn;
	}

	public boolean getVisibilityPausingBtn() {
		// The pause button is also shown for market orders that carry a market tariff, whatever
		// showPausingBtn says.
		return showPausingBtn
				|| (orderData.creatorTaxiMarketId > 0 && orderData.marketTariffId > 0);
	}

	public void setVisibilityPausingBtn(boolean showPausingBtn) {
		this.showPausingBtn = showPausingBtn;
	}

	private int getStartTaximeterSoundPlayRule() {
		return startTaximeterSoundPlayRule;
	}

	public void setStartTaximeterSoundPlayRule(int startTaximeterSoundPlayRule) {
		this.startTaximeterSoundPlayRule = startTaximeterSoundPlayRule;
	}

	private int getFinishTaximeterSoundPlayRule() {
		return finishTaximeterSoundPlayRule;
	}

	public void setFinishTaximeterSoundPlayRule(int finishTaximeterSoundPlayRule) {
		this.finishTaximeterSoundPlayRule = finishTaximeterSoundPlayRule;
	}

	public boolean isButtonClientAbsentEnabled() {
		return buttonClientAbsentEnabled;
	}

	public int buttonClientAbsentVisibility() {
		return buttonClientAbsentVisible ? View.VISIBLE : View.GONE;
	}

	public boolean buttonClientAbsentVisible() {
		return buttonClientAbsentVisible;
	}

	public void setButtonClientAbsentEnabled(boolean buttonClientAbsentEnabled) {
		this.buttonClientAbsentEnabled = buttonClientAbsentEnabled;
	}

	public void setButtonClientAbsentVisible(boolean buttonClientAbsentVisible) {
		this.buttonClientAbsentVisible = buttonClientAbsentVisible;
	}

	public boolean isUseSystemLog() {
		// System log lines are written only while a tariff is loaded.
		return tariff != null;
	}

	private int getZonesPathGroupId() {
		return zonesPathGroupId;
	}

	public void setZonesPathGroupId(int zonesPathGroupId) {
		this.zonesPathGroupId = zonesPathGroupId;
	}

	/** Время задается в секундах*/
	public void setFreeWaingTime(int time) {
		// The value kept is the moment free waiting ends in milliseconds, not a duration: time 300
		// gives now + 300000 ms.
		freeWaitingTimeSec = System.currentTimeMillis() + (time * 1000);
		useFreeWaitingTime = true;
	}

	public boolean isUseFreeWaitingTime() {
		return useFreeWaitingTime;
	}

	public long getFreeWaitingTime() {
		return freeWaitingTimeSec;
	}

	public Zone getZoneById(int zoneId) {
		return zones.getById(zoneId);
	}

	public String getCityNameById(int cityId) {
		for(City city : cities) {
			if(city.id == cityId) {
				return city.name;
			}
		}

		return "";
	}

	public float getZonePathCost(int fromZoneId, int toZoneId) {
		float cost = 0;

		// Market orders with a market tariff look the price up in the market's own path list and
		// take the first from/to match; other orders ask ZonesStorage. An unknown pair costs 0.
		if (getOrderData().creatorTaxiMarketId > 0 && getOrderData().marketTariffId > 0) {
			ArrayList<ZonePath> marketPaths = MarketsStorage.getZonesPathsById(getOrderData().creatorTaxiMarketId, getZonesPathGroupId());

			if (marketPaths != null) {
				for (ZonePath path : marketPaths) {
					if (path.fromZone == fromZoneId && path.toZone == toZoneId) {
						cost = path.cost;
						break;
					}
				}
			}
		} else {
			cost = getZonesStorage().getZonePathCost(fromZoneId, toZoneId, getZonesPathGroupId());
		}

		return cost;
	}

	public void setCreatorTaxiPhone(String value) {
		creatorTaxiPhone = value;
	}

	public boolean isExistClientChat(int orderId) {
		return canChatWithClient && orderId == getOrderId();
	}

	public void setTaximeterExtraInfo(String value) {
		taximeterExtraInfo = value;

		// The extra info is parsed only when the taximeter has been started; otherwise only the
		// raw text is kept until a later parse.
		if (state.isTaximeterStarted()) {
			fillTaximeterExtraInfoMap();
		}
	}

	private void fillTaximeterExtraInfoMap() {
		// Expects a root element holding item elements, each with a name and a value child; the
		// map is cleared first, so empty or unparsable text leaves it empty.
		taximeterExtraStrings.clear();

		String buffer = taximeterExtraInfo;

		if (Utils.isEmpty(buffer)) {
			return;
		}

		Document doc = null;

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

			// Запрет DOCTYPE защищает от внешних сущностей, если парсер поддерживает эту настройку
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception ignored) {
			}

			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream is = new ByteArrayInputStream(buffer.getBytes());

			try {
				doc = db.parse(is);
			} catch (Exception e) {
				Logger.error(e);
			}

			// The stream is closed even when parsing failed, and a null document ends the method
			// with the map empty.
			is.close();

			if (doc == null) {
				return;
			}

			NodeList nodeBlock = doc.getDocumentElement().getElementsByTagName("item");

			if (nodeBlock.getLength() > 0) {
				for (int i = 0; i < nodeBlock.getLength(); i++) {
					Element nodeItem = (Element) nodeBlock.item(i);

					try {
						if (nodeItem.getNodeType() == Node.ELEMENT_NODE) {
							// An item missing its name or value child throws here; the exception
							// is logged and only that item is skipped.
							String key = nodeItem.getElementsByTagName("name").item(0).getChildNodes().item(0).getNodeValue();
							String value = nodeItem.getElementsByTagName("value").item(0).getChildNodes().item(0).getNodeValue();

							taximeterExtraStrings.put(key, value);
						}
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public String getCreatorTaxiPhone() {
		return creatorTaxiPhone;
	}

	public boolean isCanCallCreatorTaxiPhone() {
		// The creator's phone may be called when it is set and either the current accepted order
		// or this taximeter's order belongs to the OEC flow.
		return !Utils.isEmpty(creatorTaxiPhone) && (orderState == Enums.OrderState.Accepted && Orders.getCurrentOrder() != null && Orders.getCurrentOrder().isOECOrder()
				|| (!Utils.isEmpty(creatorTaxiPhone) && getOrderData().isOECOrder()));
	}

	private boolean orderWasPaidByClient() {
		// Paid means the server reported a pay type or the bank card covers the total exactly,
		// e.g. total 500 and card 500.
		return isPayTypeDefinedTPOrder || (getTotalSum() == getBankCardSum());
	}

	private boolean orderWasPaidWithAutoPayment() {
		Enums.AutoPayStatusEnum autoPayStatusEnum = getAutoPaymentStatus();

		// Auto-payment counts as done when a payment result arrived, when no status exists but
		// bonuses cover the whole total, or when fast auto-payment is on.
		return autoPayStatusEnum.isReceivedPaymentResult() ||
				autoPayStatusEnum.isNone() && getOrderData().bonusSum == getTotalSum() ||
				fastAutoPaymentEnabled;
	}

	private boolean orderWasErrorWithAutoPayment() {
		Enums.AutoPayStatusEnum autoPayStatusEnum = getAutoPaymentStatus();

		return autoPayStatusEnum.isError();
	}

	public boolean tpOrderWasPaid() {
		return getOrderData().waitPayType && orderWasPaidByClient();
	}

	private boolean isWaitingForPayTypeDefined() {
		// True while the order requires a pay-type choice and the client has not paid yet.
		return getOrderData().waitPayType && !orderWasPaidByClient();
	}

	public boolean needShowCloseDialog() {
		return isWaitingForPayTypeDefined() && !orderWasPaidWithAutoPayment();
	}

	public void setAutoPaymentStatus(int orderId, boolean useAutoPayment, byte status, boolean fast, int paySystem) {
		// Status updates for other orders are ignored; a matching one re-splits the sums and
		// refreshes the bill views.
		if (orderId == getOrderId()) {
			this.useAutoPayment = useAutoPayment;
			this.autoPaymentStatus = status;
			fastAutoPaymentEnabled = fast;
			autoPaymentPaySystem = paySystem;

			orderRecalcSumParts();

			updateAllBillFragment();
		}
	}

	public Integer getAutoPaymentPaySystem() {
		return autoPaymentPaySystem;
	}

	public void setUseCalcTMRoute(boolean useCalcTMRoute) {
		this.useCalcTMRoute = useCalcTMRoute;
	}

	public boolean getUseCalcTMRoute() {
		// Combined orders do not use the route calculation even when it is enabled.
		return useCalcTMRoute && !orderData.isCombinedOrders;
	}

	public void setMoreString(int index, String text) {
		for (int i = 0; i < moreStrings.size(); i++) {
			if (moreStrings.get(i).index == index) {
				moreStrings.get(i).text = text;
				return;
			}
		}

		MoreString moreString = new MoreString();
		moreString.index = index;
		moreString.text = text;
		moreStrings.add(moreString);
	}


    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        // Disposes the static chat subscription when the object is finalized, if it is still
        // active.
        if (chatIsCanSendMessageToClientSubscribe != null && !chatIsCanSendMessageToClientSubscribe.isDisposed()) {
            chatIsCanSendMessageToClientSubscribe.dispose();
        }
    }

    public void setCalcTMRouteFinishTimeout(int CalcTMRouteFinishTimeout) {
        this.calcTMRouteFinishTimeout = CalcTMRouteFinishTimeout;
    }

    public int getCalcTMRouteFinishTimeout() {
        return calcTMRouteFinishTimeout;
    }

    public void setCalcTMRoutePeriodSec(int CalcTMRoutePeriodSec) {
        this.calcTMRoutePeriodSec = CalcTMRoutePeriodSec;
    }

    public boolean IsNotLastRouteCalculated() {
        return !isLastRouteCalculated;
    }

    public void setIsLastRouteCalculated(boolean isLastRouteCalculated) {
        TaximeterData.isLastRouteCalculated = isLastRouteCalculated;
    }

    public void setIsLastRouteWaiting(boolean isLastRouteWaiting) {
        this.isLastRouteWaiting = isLastRouteWaiting;
    }

    private boolean getIsLastRouteWaiting() {
        return isLastRouteWaiting;
    }


    private void setRouteReceiveTime(long routeReceiveTime) {
        this.routeReceiveTime = routeReceiveTime;
    }

    public long getRouteReceiveTime() {
        return routeReceiveTime;
    }

    private void setRouteSendTime(long routeSendTime) {
        this.routeSendTime = routeSendTime;
    }

    public long getRouteSendTime() {
        return routeSendTime;
    }

    public float getTMRouteDistance() {
        return routeFromTM.totalDist;
    }

    public float getTMRouteCityDistance() {
        return routeFromTM.cityDist;
    }

    public float getTMRouteCountryDistance() {
        return routeFromTM.countryDist;
    }

    public boolean isUseAutoPayment() {
        return useAutoPayment;
    }

    public Enums.AutoPayStatusEnum getAutoPaymentStatus() {
        return Enums.AutoPayStatusEnum.value(autoPaymentStatus);
    }

    private boolean isUseAutoCloseForTPTime() {
        // The pay-type auto-close case needs an order waiting for its pay type whose total equals
        // the card sum.
        return getOrderData().waitPayType && getTotalSum() == getBankCardSum();
    }

    private boolean isNoFreshCoords() {
        // With a fix stamped at 10000 ms and the clock at 16000 ms, the gap of 6000 exceeds 5000,
        // so coordinates count as stale.
        long curTime = Core.getServerCurrentTimeMillis();
        // Данные считаются устаревшими, если они старше 5 сек
        return curTime - lastLocationTime > 5000;
    }

    private boolean isNoFreshOnBoardSpeed() {
        long curTime = Core.getServerCurrentTimeMillis();
        // Данные считаются устаревшими, если они старше 5 сек
        return curTime - lastSpeedTime > 5000;
    }

    public boolean isPaidWait() {
        // Paid waiting means a non-zero fare while in Waiting with the script computing the
        // amount.
        return getSum() != 0 && isWaiting() && isUseScript();
    }

    public boolean isWaiting() {
        return getState().isWaiting();
    }

    public boolean isUseScript() {
        return !orderData.blockAmount && !orderData.handSum;
    }

    public Enums.FiscalOperationStatusEnum getFiscalStatus() {
        return orderData.fiscalStatus;
    }

    // обновление информации о местоположении
    public void updateLocation(Location prevLocation, Location location) {
        // Stores the fix, updates coordinates, speed and distance when GPS is the chosen source,
        // checks city and zone, and finally tests the auto-start rules.
        this.lastLocation = location;

        if (location != null) {
            lon = location.getLongitude();
            lat = location.getLatitude();

            DistDetermination distDetermination = ServerSettings.getDistDetermination();

            // GPS feeds speed and distance when it comes first, or when it is the fallback and the
            // on-board speed is stale; the && binds tighter than the ||.
            if (distDetermination.isFirstGPS() || distDetermination.isFirstOnBoardLaterGPS() && isNoFreshOnBoardSpeed()) {
                // скорость в km/h получаемая от gps
                speed = Core.getSpeedKmHOrMileH(location.getSpeed() * 3.6);

                // если первый найденный координаты, то не с чем расщитать расстояние
                if (prevLocation != null && state.isCalcDistance()) {
                    // Distance is added only for states that count distance and only when a
                    // previous fix exists to measure from.
                    accumIncDistance = accumIncDistance + calcDistanceByLocation(prevLocation, location);
                }

                // скорость в km/h получаемая от gps
                oldSpeed = location.getSpeed() * 3.6;
            }

            // City and zone checks are throttled to every ten seconds inside checkInCityAndZone.
            checkInCityAndZone();

            lastLocationTime = Core.getServerCurrentTimeMillis();
        } else {
            // Without a fix, coordinates and speed drop to 0 and the city check is forced on the
            // next fix.
            lon = 0;
            lat = 0;
            speed = 0;
            // обнулим для исключениясбоя переакреплении местоположения
            lastCheckInCityTime = 0;
        }

        // Auto-start is tested on every update, including a null one, so the speed timers reset
        // when speed drops.
        checkAutoStartTaximeter();
    }

    /**
     * @param prevLocation предыдущий полученный GPS
     * @param location последний полученный GPS
     */
    private double calcDistanceByLocation(Location prevLocation, Location location) {
        double dist = 0;

        // At 5 km/h or more the distance between the two fixes is used; slower movement is
        // estimated from the average of the two speeds instead.
        if (location.getSpeed() * 3.6 >= 5) {
            long lastTimeMs = Core.getServerCurrentTimeMillis() - lastDistTime;
            lastDistTime = Core.getServerCurrentTimeMillis();
            double distGps = Utils.accurateCalcSegmentLength(location.getLongitude(), location.getLatitude(),
                    prevLocation.getLongitude(), prevLocation.getLatitude());

            // speed, km/h
            double speed = 0;
            double segmentDist = 0;
            if (lastTimeMs > 0) {
                // distGps is handled as metres: 50 m over 2000 ms gives 50 / 2000 * 3.6 * 1000 =
                // 90 km/h, below 250, so 0.05 km is taken. A jump implying 250 km/h or more, or a
                // zero interval, adds nothing.
                speed = distGps / lastTimeMs * 3.6 * 1000.0;
                if (speed < 250) {
                    segmentDist = distGps / 1000.0;
                }
            }
            dist = Core.getDistKmOrMile(segmentDist);

        } else {
            // если скорость GPS меньше 5 км/ч, то будет использоваться средняя скорость между
            // двумя последними показаниями GPS за период между получением данных
            dist = calcDistanceBySpeed(prevLocation.getSpeed(), location.getSpeed());
        }

        // A zero or negative result becomes 0, so distance never decreases.
        if (dist > 0) {
            return dist;
        } else {
            return 0;
        }
    }

    // для получения расстояния непрерывно используется получение скорости с датчика
    // в качестве скорости берется ее среднее значение между текущим и предыдущим значением
    private void updateSpeedAndCalcDist(double speed) {
        DistDetermination distDetermination = ServerSettings.getDistDetermination();

        // On-board speed feeds distance when it comes first, or when it is the fallback and GPS is
        // stale.
        if (distDetermination.isFirstOnBoard() || distDetermination.isFirstGPSLaterOnBoard() && isNoFreshCoords()) {
            if (speed >= 0 && state.isCalcDistance()) {
                // The OBD value is in km/h and is divided by 3.6 to give m/s, the unit
                // calcDistanceBySpeed expects; negative readings add nothing.
                accumIncDistance = accumIncDistance + calcDistanceBySpeed(oldSpeed / 3.6, speed / 3.6);
            }

            oldSpeed = speed;
            this.speed = Core.getSpeedKmHOrMileH(speed);

            lastSpeedTime = Core.getServerCurrentTimeMillis();
        }
    }

    private double calcDistanceBySpeed(double prevSpeed, double speed) {
        // The interval is measured from the last distance update by either source, and the stamp
        // moves forward even when no distance results.
        long lastTimeMs = Core.getServerCurrentTimeMillis() - lastDistTime;
        lastDistTime = Core.getServerCurrentTimeMillis();
        double avgSpeed = (prevSpeed + speed) / 2;
        double dist = 0;
        if (avgSpeed > 0 && lastTimeMs > 0) {
            // Speeds in m/s times milliseconds divided by 1000000 give kilometres: an average of
            // 10 m/s over 1000 ms gives 0.01 km.
            dist = avgSpeed * lastTimeMs / 1000000.0;
        }

        // A segment larger than what Core.getDistKmOrMile returns for 0.01 is dropped entirely
        // instead of being added.
        if (dist > Core.getDistKmOrMile(0.01)) {
            dist = 0;
        }

        if (dist > 0) {
            return Core.getDistKmOrMile(dist);
        } else {
            return 0;
        }
    }

    private void checkAutoStartTaximeter() {
        // Rules are tried in order: after inside, after at place, then on leaving stop mode, and
        // at most one fires per call.
        if (!isExistOrder()) {
            return;
        }

        if (isNeedAutoStartAfterInside()) {
            startTaximeterByAutoStart();
        } else if (isNeedAutoStartAfterAtPlace()) {
            // The at-place rule first moves the order to Inside, and the on-stop rule first leaves
            // stop mode and saves, before the taximeter starts.
            Core.insideOrder(getOrderData().isCombinedOrders);
            startTaximeterByAutoStart();
        } else if (isNeedAutoStartOnStop()) {
            Core.getTaximeterData().endStoppingMode();
            Core.getTaximeterData().save();

            startTaximeterByAutoStart();
        }
    }

    private boolean isNeedAutoStartAfterInside() {
        boolean isNeedAutoStart = false;
        // запуск по скорости
        if (autoStartTaximeter && (getOrderState().isBorder() || getOrderState().isInside()) && (state.isStoped() || state.isInited())) {

            // With a threshold of 5 km/h and a time of 3000 ms, the rule fires when speed stays
            // above 5 for more than 3 seconds; dropping to 5 or below clears the start time.
            if (speed - autoStartTaximeterSpeed > 0) {
                if (overSpeedTimeAfterInside == 0) {
                    overSpeedTimeAfterInside = System.currentTimeMillis();
                }

                isNeedAutoStart = (System.currentTimeMillis() - overSpeedTimeAfterInside) > autoStartTaximeterAfterInsideTimeMSec;
            } else {
                overSpeedTimeAfterInside = 0;
            }
        }
        return isNeedAutoStart;
    }

    private boolean isNeedAutoStartAfterAtPlace() {
        boolean isNeedAutoStart = false;
        if (autoStartTaximeterAfterAtPlace && getOrderState().isAtPlace()) {
            // Crossing the speed threshold starts timing; when slow, a move of more than the
            // radius from atPlaceLocation fires the rule, and that distance is handled as metres.
            if (speed  - autoStartTaximeterAfterAtPlaceSpeed > 0) {
                if (overSpeedTimeAfterAtPlace == 0) {
                    overSpeedTimeAfterAtPlace = System.currentTimeMillis();
                }

                isNeedAutoStart = (System.currentTimeMillis() - overSpeedTimeAfterAtPlace) > autoStartTaximeterAfterAtPlaceTimeMSec;
            } else {
                overSpeedTimeAfterAtPlace = 0;

                if (autoStartTaximeterAtPlaceRadius > 0 && atPlaceLocation != null && lastLocation != null) {
                    double dist = Utils.accurateCalcSegmentLength(
                            atPlaceLocation.getLongitude(), atPlaceLocation.getLatitude(),
                            lastLocation.getLongitude(), lastLocation.getLatitude());

                    isNeedAutoStart = dist > autoStartTaximeterAtPlaceRadius;
                }
            }
        }
        return isNeedAutoStart;
    }

    private boolean isNeedAutoStartOnStop() {
        boolean isNeedAutoStart = false;
        // Same as the at-place rule but measured from onStopLocation, and active only while stop
        // mode is on.
        if (autoStartTaximeterOnStop && getStoppingMode()) {
            if (speed  - autoStartTaximeterOnStopSpeed > 0) {
                if (overSpeedTimeOnStop == 0) {
                    overSpeedTimeOnStop = System.currentTimeMillis();
                }
                isNeedAutoStart = (System.currentTimeMillis() - overSpeedTimeOnStop) > autoStartTaximeterOnStopTimeMSec;
            } else {
                overSpeedTimeOnStop = 0;

                if (autoStartTaximeterOnStopRadius > 0 && onStopLocation != null && lastLocation != null) {
                    double dist = Utils.accurateCalcSegmentLength(
                            onStopLocation.getLongitude(), onStopLocation.getLatitude(),
                            lastLocation.getLongitude(), lastLocation.getLatitude());

                    isNeedAutoStart = dist > autoStartTaximeterOnStopRadius;
                }
            }
        }
        return isNeedAutoStart;
    }

    private void startTaximeterByAutoStart() {
        // After starting, an open screen gets message 1 and the subject true so it can show the
        // auto-start; the over-speed timers are cleared so the next rule starts fresh.
        start();
        if (updateTaximeterHandler != null) {
            updateTaximeterHandler.sendEmptyMessage(1);
            updateTaximeterSubject.onNext(true);
            updateBillSumFragment();
        }
        clearOverSpeedTimers();
    }

    private void clearOverSpeedTimers() {
        overSpeedTimeAfterInside = 0;
        overSpeedTimeAfterAtPlace = 0;
        overSpeedTimeOnStop = 0;
    }

    private void checkCity() {
        // City polygons are prepared lazily on the first check.
        if (cities == null) {
            prepareCitiesAndZones();
        }

        // Without city polygons the car counts as in town unless the order is a country order, and
        // the city id and name are cleared. With polygons, the first polygon containing the point
        // wins.
        if (!cityRangesExists) {
            // если пользователь не настроил границы городов, то по умолчанию для не внегородов считаем, что
            // пользователь всегда находиться в пределах своего города

            // не внегородской
            inCity = !orderData.isCountry;

            cityId = 0;
            cityName = "";
        } else {
            City city = getCityByCoords(lat, lon);
            if (city != null) {
                inCity = true;
                cityId = city.id;
                cityName = city.name;
            } else {
                inCity = false;
                cityId = 0;
                cityName = "";
            }
        }
    }

    private void checkZone() {
        if (zones == null) {
            prepareCitiesAndZones();
        }

        currentZone = getZoneByCoords(lat, lon);
    }

    // получение текущего города
    private void checkInCityAndZone() {
        // Uptime is compared with the last check: at 25000 ms after a check at 14000 ms, 11000 >
        // 10000, so city and zone are checked again.
        long time = SystemClock.uptimeMillis();
        if (time - lastCheckInCityTime > 1000 * 10) {
            checkCity();
            checkZone();
            lastCheckInCityTime = time;
        }
    }

    private Zone getCurrentZone() {
        // The zone is looked up lazily when none is cached; reset and clearInfo clear the cache.
        if (currentZone == null) {
            currentZone = getZoneByCoords(lat, lon);
        }

        return currentZone;
    }

    //если выводим список всех счетчиков, то обновляем все списки, иначе просто общую сумму
    private void updateAllBillFragment() {
        // While the payment block runs, the auto-close countdown is not touched.
        if (!timerBlockTerm.isLaunched()) {
            execTimerAutoCloseIfNeed(); //Таймер автозакрытия
        }

        if (updateAllBillFragmentHandler != null) { //Обновляем список счетчиков
            updateAllBillFragmentHandler.update();
        }
        updateBillSumFragment();
    }

    public void updateBillSumFragment() {
        if (updateBillSubject != null) {
            // Ордер не сброшен и не закрыт, значит передаём BillItems для отображения
            if (orderData != null && !orderState.isNone() && !isFinish()) {
                updateBillSubject.onNext(getBillItems());
            }
        }
    }

    private boolean defineFactAddresses() {
        // Address lookup by coordinates is configured separately for ordinary orders and for
        // border orders; both helpers are checked together by callers.
        return !getOrderState().isBorder() && ServerSettings.isIdentifyAddressOnCoords();
    }

    private boolean defineFactAddressesForBorder() {
        return getOrderState().isBorder() && ServerSettings.isIdentifyAddressOnCoordsForBorder();
    }

    /**
     * Prepares a fresh taximeter for the order: resets if nothing exists, runs InitCalc, enters
     * Inited, saves, plays the start sound rule or prize sound, and records the source address
     * from the current fix.
     */
    public void init() {
        Logger.warning("init " + state);

        // Calling init again on an initialised taximeter does nothing.
        if (state.isInitialized()) {
            return;
        }

        // reset acts only from state None, which is the state that needs it here.
        if (state.isNone()) {
            reset();
        }

        try {
            if (isUseScript()) {
                getScriptManager().runVM("InitCalc");
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        // Pending distance is cleared after the state change, so distance gathered before init is
        // not counted.
        setState(TaximeterState.Inited);
        accumIncDistance = 0;

        save();

        if (getStartTaximeterSoundPlayRule() > 0) {
            initSoundPlayRule(getStartTaximeterSoundPlayRule());
        } else {
            if (orderData.isPrizeOrder && ServerSettings.isVisiblePrize(Enums.OrderState.Inside, false)) {
                SoundWrapper.getInstance().playEvent(SoundEvents.PrizeOrder);
            }
        }

        // Without at-place auto-start the source address is fixed at init time, unless one is
        // already recorded.
        if (!isNeedAutoStartAfterAtPlace() && getOrderData().factSourceAddress == null) {
            findSourceAddressByGeoPoint();
        }
    }

    private void initExtConsts(OrderListItem order) {
        extConstStrings.clear();
        extConstIntegers.clear();
        extConstFloats.clear();

        // Only market orders with a market tariff and non-empty parameters get constants;
        // otherwise the three lists stay empty after the clears.
        if (order.creatorTaxiMarketId > 0 && order.marketTariffId > 0 && order.marketTariffParams.length() != 0) {

            MarketTariff marketTariff = MarketsStorage.parseMarketTariffParamsValues(order.creatorTaxiMarketId, order.marketTariffId, order.marketTariffParams);
            if (marketTariff == null) {
                Logger.error(new NullPointerException("Not found Tariff"));
                return;
            }

            for (int i = 0; i < marketTariff.tariffParams.size(); i++) {
                MarketTariffParam param = marketTariff.tariffParams.get(i);
                // Currency and Float become floats (0 on a bad number), Integer and
                // ZonesPathsGroup become integers, Boolean becomes 1 for "true" in any case and 0
                // otherwise, and any other type is kept as a string.
                switch (MarketTariffParamType.value(param.type)) {
                    case Currency:
                    case Float: {
                        ExtConstFloat extConstFloat = new ExtConstFloat();
                        extConstFloat.name = param.code;
                        try {
                            extConstFloat.value = Float.parseFloat(param.value);
                        } catch (NumberFormatException e) {
                            Logger.error(e);
                            extConstFloat.value = 0;
                        }
                        extConstFloats.add(extConstFloat);
                    }
                    break;
                    case Integer:
                    case ZonesPathsGroup: {
                        ExtConstInteger extConstInteger = new ExtConstInteger();
                        extConstInteger.name = param.code;
                        extConstInteger.value = Utils.str2Int(param.value, 0);
                        extConstIntegers.add(extConstInteger);
                    }
                    break;
                    case Boolean: {
                        ExtConstInteger extConstInteger = new ExtConstInteger();
                        extConstInteger.name = param.code;
                        extConstInteger.value = param.value.equalsIgnoreCase("true") ? 1 : 0;
                        extConstIntegers.add(extConstInteger);
                    }
                    break;
                    default: {
                        ExtConstString extConstString = new ExtConstString();
                        extConstString.name = param.code;
                        extConstString.value = param.value;
                        extConstStrings.add(extConstString);
                    }
                }
            }
        }
    }

    //загрузить в скрипт
    private void loadTariff(int id, String fileName, byte[] fileBody) {
        // The tariff id is recorded even when no script body came with it.
        getOrderData().tariffID = id;

        if (fileBody == null) return;

        String tariffName = fileName;

        try {
            tariff = new Tariff();

            tariff.id = id;
            tariff.name = tariffName;
            tariff.exec = fileBody;

            Logger.debug("loadTariff " + fileBody.length);

            // The script is replaced in a fixed order: clear, load the body, attach the list
            // repository and the read/write bridge, then persist the tariff file.
            scriptManager.clearInfo(true);
            scriptManager.loadScript(fileBody, ServerSettings.getScriptCharsetName());

            scriptManager.setListRepository(listRep);

            TariffExtReadWriter tariffExtReadWriter = new TariffExtReadWriter(this);
            scriptManager.setExtReadWriter(tariffExtReadWriter);

            saveTariffFile();

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void saveTariffFile() {
        // The tariff is written only when it has a name and a non-empty body; loadTariffFile later
        // reads the same file name back.
        if (tariff != null && !tariff.name.equals("") && tariff.exec.length > 0) {
            Utils.saveFileBySerializable("CurrentTariff" + ".script", tariff);
        }
    }

    private void prepareCitiesAndZones() {
        // Cities and zones start empty and cityRangesExists false each time, so a previous order's
        // data never lingers.
        cities = new ArrayList<>();
        zones = new Zones();
        cityRangesExists = false;

        // Market orders take cities from the market tariff, or else the single market city if it
        // has an id; other orders use CityRanges.
        if (getOrderData().creatorTaxiMarketId > 0 && getOrderData().marketTariffId > 0) {
            //для тарифов маркета данные берутся загружаются с сервера
            MarketTariff marketTariff = MarketsStorage.getMarketTariff(getOrderData().creatorTaxiMarketId, getOrderData().marketTariffId);
            if (marketTariff != null && marketTariff.cities != null && marketTariff.cities.size() > 0) {
                cities = new ArrayList<>(marketTariff.cities);
                cityRangesExists = true;
            } else if (orderData.marketCity != null && orderData.marketCity.id > 0) {
                cities.add(orderData.marketCity);
                cityRangesExists = true;
            }
        } else {
            cities = new ArrayList<>(cityRanges.getCityRanges());
            cityRangesExists = cityRanges.hasCities();
        }

        // Any market order takes its zones from the market, even without a market tariff;
        // otherwise ZonesStorage supplies them when it has any.
        if (getOrderData().creatorTaxiMarketId > 0) {
            //если есть данные с маркета, то возьмем их
            zones = MarketsStorage.getZonesByMarketId(getOrderData().creatorTaxiMarketId);
        } else if (zonesStorage.getZones() != null) {
            //если нет, то возьмем то, что есть в хранилище
            zones = zonesStorage.getZones();
        }
    }



    public void reset() {
        Logger.info("reset " + state);
        // Only a taximeter in state None is reset; any other state returns at once, leaving
        // counters as they are.
        if (!state.isNone()) return;
        setState(TaximeterState.Reseted);
        timer.stop();
        timerAutoClose.stop();
        timerBlockTerm.stop();

        finishTaximeterOrderId = 0;
        sum = 0;
        totalSum = 0;
        useTotalSum = false;
        sumStr = "0";
        bankCardSum = 0;
        yandexBankCardSum = 0;
        tempStrings.clear();
        tempIntegers.clear();
        tempFloats.clear();
        moreStrings.clear();
        movingTimeSec = 0;
        movingDistance = 0;
        waitTimeSec = 0;
        tripDistance = 0;
        tripTimeSec = 0;
        bill.clear();
        paymentCashless.clear();
        caption = "";
        currentZone = null;
        cityId = -1;
        lastCheckInCityTime = 0;
        isPayTypeDefinedTPOrder = false;
        isDriverMovingToSourceAddress = false;
        // The flag is already false, so this call only saves; it cannot switch to Moving here.
        setDriverMovingToSourceAddress(false);
        taximeterLogIsUsed = false;
        fiscalInfoReceived = false;
        orderTerminateByDriver = false;
        termBlockTimerIsOver = false;
        curHandSum = 0;
        isShowingPrintAct = false;
        tariffButtons.clear();
        zonesPathGroupId = 0;
        useFreeWaitingTime = false;
        isPrintFiscalCheckId = 0;
        printCheckManuallyChecked = false;
        listRep = new VMListRepository();
        fiscalOperationInfo = new FiscalOperation();
        autoPaymentPaySystem = 0;
        extConstStrings.clear();
        extConstIntegers.clear();
        extConstFloats.clear();
        isLastRouteCalculated = false;
        buttonClientAbsentEnabled = false;
        useCalcTMRoute = false;
        calcTMRoutePeriodSec = 0;
        calcTMRouteFinishTimeout = 15;
        // Parses whatever taximeterExtraInfo holds at this point; reset does not clear that text.
        fillTaximeterExtraInfoMap();

        OrderListItem order = Orders.getCurrentOrder();

        // OrderData is built from the current order list item, and that item's fields drive the
        // fixed sum, route and constants below.
        orderData = new OrderData(order, !useTaximeter, getOrderState().isBorder(), Core.getServerCurrentTimeMillis(), amountModify);
        // Market fixed sum 1000 with discount sum 50 and 10 percent gives 1000 - 50 - 100 = 850 as
        // total. Otherwise, with IfZero and a non-zero operator sum, or with Never, the operator
        // sum becomes the fare.
        if (order.creatorTaxiMarketId > 0 && order.marketFixedSum > 0) {
            setSum(order.marketFixedSum);
            setTotalSum(getSum() - order.marketDiscountSum - getSum() * order.marketDiscountPercent / 100);
            setSumStr(Utils.convertFloatToString(getTotalSum()));
        } else if ((!(order.creatorTaxiMarketId > 0 && order.marketTariffId > 0)
                && amountModify.isIfZero() && orderData.operSum != 0) || amountModify.isNever()) {
            sum = orderData.operSum;
            sumStr = Utils.convertFloatToString(sum);
        }
        setCoords(order.route, true);
        initExtConsts(order);

        // A script tariff is loaded unless the amount is blocked; blocked market orders get a bill
        // built from the fixed sum instead.
        if (!orderData.blockAmount) {
            prepareTariffAndResetTariff();
        } else {
            if (orderData.creatorTaxiMarketId > 0) {
                this.bill = configureFixedSumBill(context);
            }
        }
    }

    /**
     * Like reset but unconditional and without an order list item: border orders also clear
     * auto-payment, extra info, chat and the route, and build OrderData from the two flags.
     */
    private void resetAsBorder(boolean firstOrderFlag, boolean secondOrderFlag) {
        setState(TaximeterState.Reseted);
        timer.stop();
        timerAutoClose.stop();
        timerBlockTerm.stop();

        finishTaximeterOrderId = 0;
        sum = 0;
        totalSum = 0;
        useTotalSum = false;
        sumStr = "0";
        bankCardSum = 0;
        yandexBankCardSum = 0;
        tempStrings.clear();
        tempIntegers.clear();
        tempFloats.clear();
        moreStrings.clear();
        movingTimeSec = 0;
        movingDistance = 0;
        waitTimeSec = 0;
        tripDistance = 0;
        tripTimeSec = 0;
        bill.clear();
        paymentCashless.clear();
        caption = "";
        currentZone = null;
        cityId = -1;
        lastCheckInCityTime = 0;
        isPayTypeDefinedTPOrder = false;
        isDriverMovingToSourceAddress = false;
        setDriverMovingToSourceAddress(false);
        taximeterLogIsUsed = false;
        fiscalInfoReceived = false;
        orderTerminateByDriver = false;
        termBlockTimerIsOver = false;
        curHandSum = 0;
        isShowingPrintAct = false;
        tariffButtons.clear();
        zonesPathGroupId = 0;
        useFreeWaitingTime = false;
        isPrintFiscalCheckId = 0;
        printCheckManuallyChecked = false;
        listRep = new VMListRepository();
        fiscalOperationInfo = new FiscalOperation();
        useCalcTMRoute = false;
        useAutoPayment = false;
        autoPaymentStatus = -1;
        taximeterExtraInfo = "";
        taximeterExtraStrings.clear();
        autoPaymentPaySystem = 0;
        orderBankCardSum = 0;
        fastAutoPaymentBankCardSum = 0;
        canChatWithClient = false;
        clearCoords();

        orderData = new OrderData(!useTaximeter, firstOrderFlag, secondOrderFlag, Core.getServerCurrentTimeMillis());
        prepareTariffAndResetTariff();
    }

    private void prepareTariffAndResetTariff() {
        // TariffStorage picks the tariff for the order; the script is cleared even when none is
        // found, so ResetCalc then runs on an empty script.
        Tariff tariff = TariffStorage.prepareTariff(orderData);
        getScriptManager().clearInfo(true);

        if (tariff != null) {
            loadTariff(tariff.id, tariff.name, tariff.exec);
        }

        prepareCitiesAndZones();
        getScriptManager().runVM("ResetCalc");
    }

    private Bill configureFixedSumBill(Context context) {
        // Fixed sum 1000 with discount sum 50 and -10 percent gives rows 1000, discount 50, markup
        // 10% of 100, and a total row because the total differs from 1000.
        Bill bill = new Bill();

        // Добавляем фиксированную сумму
        bill.addRow("FIXED_SUM", context.getString(R.string.order_str_fixed_sum), getSum());

        // Добавляем скидку в абсолютной величине
        if (orderData.marketDiscountSum != 0) {
            bill.addRow("DISCOUNT_SUM",
                    context.getString(orderData.marketDiscountSum > 0 ? R.string.order_str_discount : R.string.order_str_markup),
                    Math.abs(orderData.marketDiscountSum)
            );
        }

        // Добавляем скидку в процентах
        if (orderData.marketDiscountPercent != 0) {
            bill.addRow("DISCOUNT_PERCENT",
                    context.getString(orderData.marketDiscountPercent > 0 ? R.string.order_str_discount : R.string.order_str_markup),
                    Math.abs(orderData.marketDiscountPercent) + "%",
                    Math.abs(getSum() * orderData.marketDiscountPercent / 100)
            );
        }

        // Если итоговая сумма отличается от фиксированной, добавляем её
        if (getTotalSum() != getSum()) {
            bill.addRow("TOTAL_SUM", context.getString(R.string.s_summ), getTotalSum());
        }

        return bill;
    }

    public void updateOrderData(OrderListItem orderListItem) {
        if (orderListItem != null) {
            // The operator sum is always refreshed; the other fields are copied only for Inside,
            // AtPlace or Accepted orders, or for this border order.
            orderData.operSum = orderListItem.amount;
            if (getOrderState().isInsideOrAtPlaceOrAccepted() || (isBorder() && orderListItem.id == getOrderId())) {
                orderData.orderParamName = orderListItem.orderParamName;
                orderData.attributes = orderListItem.attributes;
                orderData.orderAttributes = orderListItem.orderAttributes;
                orderData.orderParamSum = orderListItem.orderParamSum;
                orderData.orderParamPercent = orderListItem.orderParamPercent;
                orderData.taxmTotalDiscSum = orderListItem.totalAbsDisc;
                orderData.taxmTotalDiscPercent = orderListItem.totalRelDisc;
                orderData.taxmZonesSum = orderListItem.taximeterZonesSum;
                orderData.yandexCreditCardPayment = orderListItem.yandexCreditCardPayment;
                orderData.clientGroupId = orderListItem.clientGroupId;
                orderData.clientGroupName = orderListItem.clientGroupName;
                orderData.creationWay = orderListItem.creationWay;
                orderData.phone = orderListItem.clientPhone;
                orderData.sourceZoneId = orderListItem.sourceZoneId;
                orderData.destZoneId = orderListItem.destZoneId;
                orderData.stopZones = orderListItem.stopZones;
                orderData.discountId = orderListItem.discountId;
                orderData.discountName = orderListItem.discountName;
                orderData.setOrUpdateCombinedOrders(orderListItem.isCombinedOrders, orderListItem.combinedOrders);
                orderData.fiscalStatus = orderListItem.fiscalStatus;
                orderData.useFiscalization = orderListItem.useFiscalization;
                setCoords(orderListItem.route, true);
                orderRecalcSumParts();

                // With a blocked amount the fare follows the server: the market fixed sum minus
                // discounts for market orders, else the plain amount.
                if (orderData.blockAmount) {
                    if (orderListItem.creatorTaxiMarketId > 0 && orderListItem.marketFixedSum > 0) {
                        if (orderListItem.costForDriver > 0) {
                            orderData.costForDriver = orderListItem.costForDriver;
                        }

                        setSum(orderListItem.marketFixedSum);

                        setTotalSum(
                                getSum()
                                        - orderListItem.marketDiscountSum
                                        - getSum() * orderListItem.marketDiscountPercent / 100
                        );

                        setSumStr(
                                Utils.convertFloatToString(getTotalSum())
                        );
                    } else {
                        setSum(orderListItem.amount);
                        setSumStr(Utils.convertFloatToString(orderListItem.amount));
                    }
                }
            }

            // Saves even when no fields were copied, and the bill views refresh even for a null
            // item.
            save();
        }
        updateAllBillFragment();
    }

    public void setOrderId(int id, String guid) {
        // The server id is adopted only by a border order still at id -1 whose GUID matches.
        if (getOrderData().borderGUID.equals(guid) && isBorder() && getOrderId() == -1) {
            if (isUseSystemLog()) {
                addLog("Taximeter.setOrderId() " + orderData.id + " >>> " + id, false);
            }
            orderData.id = id;
        }
    }

    public void start() {
        // Resets when nothing exists yet, enters Started, tells the server, and saves; a network
        // error is logged without undoing the state.
        if (state.isNone()) {
            reset();
        }
        setState(TaximeterState.Started);
        try {
            if (Network.getInstance() != null) {
                Network.getInstance().sendTaximeterState(state);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        save();
    }

    public void startWaiting() {
        // Waiting is entered only from states that allow it and never from Finish.
        if (!(state.isCanNotStartWaiting() || state.isFinish())) {
            if (state.isNone()) {
                reset();
            }
            setState(TaximeterState.Waiting);
        }
    }

    /**
     * Назад из ожидания
     */
    public void stopWaiting() {
        // The state is left unchanged here; the timer is stopped only when no screen is attached.
        if (state.isNone()) {
            reset();
        }

        if (updateTaximeterHandler == null) {
            timer.stop();
        }
    }

    public void stop() {
        // Enters Stoped and reports it; the main timer keeps running while a screen is attached so
        // the view stays live.
        if (state == TaximeterState.None) {
            reset();
        }
        setState(TaximeterState.Stoped);
        try {
            if (Network.getInstance() != null) {
                Network.getInstance().sendTaximeterState(state);
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        if (updateTaximeterHandler == null) {
            timer.stop();
        }
        save();
    }

    /**
     * Переводит в/из режима остановки
     */
    public void startOrEndStoppingMode() {
        if (getStoppingMode())
            endStoppingMode();
        else
            startStoppingMode();
    }

    /**
     * Переводит в режим остановки
     */
    public void startStoppingMode() {
        // The StartStop script runs only on entering stop mode with a script-calculated amount;
        // the stop is recorded either way.
        if (!stoppingMode && isUseScript()) {
            stoppingMode = true;
            // Запустим скрипт начала остановки
            getScriptManager().runVM("StartStop");
        }
        // Засекаем начало остановки в миллисекундах
        startStopModeTime = new StartStopModeTime(getOrderId());
        if (getOrderData().factStops == null) {
            getOrderData().factStops = new RoutePoints();
        }
        RoutePoint rPoint = new RoutePoint(getLat(), getLon(), Core.getServerCurrentTimeMillis());
        // The address of the stop is looked up only when a fix exists and address lookup is
        // configured; the point is recorded regardless.
        if (getLat() != 0 || getLon() != 0) {
            if (defineFactAddresses() || defineFactAddressesForBorder()) {
                findStopsAddressByGeoPoint(getOrderData().getId(), rPoint);
            }
        }
        // Записываем точку коорд
        getOrderData().factStops.add(rPoint);
        // The on-stop radius anchor is the last fix when stop mode begins.
        if (autoStartTaximeterOnStopRadius > 0) {
            onStopLocation = lastLocation;
        }
        // Without periodic calculation, each stop requests a route from the points gathered so
        // far.
        if (useCalcTMRoute && calcTMRoutePeriodSec == 0) {
            calcRouteInTM(true);
        }
    }

    /**
     * Выводит из режима остановки
     */
    public void endStoppingMode() {
        // The EndStop script runs only when stop mode was on; the stop duration below is recorded
        // in any case if a start time exists.
        if (stoppingMode && isUseScript()) {
            stoppingMode = false;
            // Запустим скрипт окончания остановки
            getScriptManager().runVM("EndStop");
        }

        // Each ended stop appends its length in seconds, so the list lines up with the stops
        // recorded in startStoppingMode.
        if (startStopModeTime != null) {
            // Время остановки в секундах
            int stopTime = startStopModeTime.getDuration(getOrderId());

            // Добавляем трату времени на остановку
            if (getOrderData().factStopDurations == null) {
                getOrderData().factStopDurations = new ArrayList<>();
            }
            getOrderData().factStopDurations.add(stopTime);

            startStopModeTime.clear();
        }
    }

    public void terminate() {
        // Stops a running taximeter first so its final state is reported, completes combined child
        // orders, and leaves stop mode before entering Terminated.
        if (state == TaximeterState.None) {
            reset();
        } else if (state != TaximeterState.Stoped) {
            stop();
        }
        if (!getOrderData().combinedOrders.isEmpty()) {
            // Заказ с успешным завершением и списком дочерних обдинённых заказов, статус которых надо перевести в Выполнен
            Orders.successTermCombinedOrders(getOrderData().combinedOrders);
        }
        // выходим из режима остановки, если он включён
        endStoppingMode();
        // Terminated disables all three timers, so no more ticks change the counters after this
        // point.
        setState(TaximeterState.Terminated);
        timer.stop();
        timerAutoClose.stop();
        timerBlockTerm.stop();
    }

    // выполняем скрипт общей стоимости
    public void finishTaximeterWorking() {
        // Repeated calls for the same order do nothing; the final fare is computed once.
        if (getOrderId() != finishTaximeterOrderId) {
            finishTaximeterOrderId = getOrderId();
            if (isUseScript()) {
                getScriptManager().runVM("TermCalc");
            } else if (orderData.handSum) {
                bill = Bill.createStandBill(context, tripTimeSec, tripDistance, getCurHandSum());
                setSumStr(
                        Utils.amnt2Str(getCurHandSum())
                );
            }
            orderRecalcSumParts();
            save();
            if (getFinishTaximeterSoundPlayRule() > 0) {
                initSoundPlayRule(getFinishTaximeterSoundPlayRule());
            } else {
                SoundWrapper.getInstance().playPrice(getTotalSum());
            }

            // Border orders skip the calc-completed message; other orders send the order box with
            // the result.
            if (!isBorder()) {
                Network.getInstance().sendCalcCompleted(getOrderBox(true));
            }
            // The destination is taken from the current fix when both coordinates are non-zero.
            if (getLat() != 0 && getLon() != 0) {
                getOrderData().factDestAddress = new RoutePoint(getLat(), getLon(), Core.getServerCurrentTimeMillis());
                if (defineFactAddresses() || defineFactAddressesForBorder()) {
                    findDestAddressByGeoPoint();
                }
            }
            // After the final fare, the payment block may start if the client must still choose a
            // payment type.
            execTimerBlockTermBtnIfNeed();
        }
    }

    public void off() {
        // Returns to the idle state: empty OrderData, states None, files deleted including the
        // log, script cleared, timers stopped and all counters zeroed.
        orderData = new OrderData();
        setState(TaximeterState.None);
        orderState = Enums.OrderState.None;
        deleteFiles(true);
        getScriptManager().clearInfo(false);
        timer.stop();
        timerAutoClose.stop();
        timerBlockTerm.stop();
        timerGetFiscalInfo.stop();
        clearCoords();
        clearInfo();
        if (Core.getBoolean(R.bool.use_coorp)) {
            if (routeDisposable != null && !routeDisposable.isDisposed()) {
                routeDisposable.dispose();
                routeDisposable = null;
            }
        }
    }

    private void clearInfo() {
        // Zeroes every counter and sum and drops script data, payment data, locations and fiscal
        // data; unlike reset it builds no new OrderData and loads no tariff.
        finishTaximeterOrderId = 0;
        sum = 0;
        totalSum = 0;
        useTotalSum = false;
        sumStr = "0";
        bankCardSum = 0;
        yandexBankCardSum = 0;
        tempStrings.clear();
        tempIntegers.clear();
        tempFloats.clear();
        moreStrings.clear();
        movingTimeSec = 0;
        movingDistance = 0;
        waitTimeSec = 0;
        tripDistance = 0;
        tripTimeSec = 0;
        accumIncDistance = 0;
        bill.clear();
        paymentCashless.clear();
        caption = "";
        currentZone = null;
        taximeterLogIsUsed = false;
        curHandSum = 0;
        isShowingPrintAct = false;
        tariffButtons.clear();
        zonesPathGroupId = 0;
        useFreeWaitingTime = false;
        isPrintFiscalCheckId = 0;
        creatorTaxiPhone = "";
        useAutoPayment = false;
        fastAutoPaymentEnabled = false;
        autoPaymentStatus = -1;
        if (listRep != null) listRep.clearAllLists();
        printCheckManuallyChecked = false;
        orderBankCardSum = 0;
        fastAutoPaymentBankCardSum = 0;

        extConstStrings.clear();
        extConstIntegers.clear();
        extConstFloats.clear();
        taximeterExtraStrings.clear();
        buttonClientAbsentEnabled = false;
        buttonClientAbsentVisible = true;
        isDriverMovingToSourceAddress = false;
        canChatWithClient = false;
        lastLocation = null;
        onStopLocation = null;
        atPlaceLocation = null;
        if (fiscalOperationInfo != null) {
            fiscalOperationInfo.clearFiscalInfo();
        }
        if (orderData != null) {
            orderData.isCombinedOrders = false;
            orderData.combinedOrders.clear();
        }
        if (startStopModeTime != null) {
            startStopModeTime.clear();
        }
        clearOverSpeedTimers();
    }

    private void deleteFiles(boolean deleteUselessFiles) {
        if (context != null) {
            // taximeter.dat is always removed; the log goes only when deleteUselessFiles is true.
            context.deleteFile("taximeter.dat");
            if (deleteUselessFiles) context.deleteFile("taximeter.log");
        }
    }

	/**
	 * Writes the full state as one XML document: order attributes, extra info, zones, services,
	 * attributes, stops, planned and actual routes, counters, script variables, bill, payments,
	 * properties, driver, buttons and combined orders. Any exception is logged and the write is
	 * skipped.
	 */
	public void save()
	{
		try
		{
			StringBuilder str = new StringBuilder();
			// The root taximeter element holds everything; load reads each section by its tag
			// name, so renaming a tag here breaks restoring it.
			str.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><").append("taximeter").append(">");

			str.append("<").append("order").append(" ").append("id=\"").append(orderData.getId()).append("\" ");
			str.append("tariffId=\"").append(orderData.tariffID).append("\" ");
			str.append("creatorTaxiMarketId=\"").append(orderData.creatorTaxiMarketId).append("\" ");
			str.append("creatorTaxiMarketType=\"").append(orderData.creatorTaxiMarketType).append("\" ");
			str.append("marketTariffId=\"").append(orderData.marketTariffId).append("\" ");
			str.append("marketDiscountSum=\"").append(orderData.marketDiscountSum).append("\" ");
			str.append("marketDiscountPercent=\"").append(orderData.marketDiscountPercent).append("\" ");
			str.append("serviceName=\"").append(Utils.textToXml(Utils.textToXml(orderData.orderParamName))).append("\" ");
			str.append("serviceSum=\"").append(orderData.orderParamSum).append("\" ");
			str.append("servicePercent=\"").append(orderData.orderParamPercent).append("\" ");
			str.append("sourceDistCountry=\"").append(orderData.sourceDistCountry).append("\" ");
			str.append("taxmZonesSum=\"").append(orderData.taxmZonesSum).append("\" ");
			str.append("yandexCreditCardPayment=\"").append(orderData.yandexCreditCardPayment).append("\" ");
			str.append("taxmTotalDiscSum=\"").append(orderData.taxmTotalDiscSum).append("\" ");
			str.append("taxmTotalDiscPercent=\"").append(orderData.taxmTotalDiscPercent).append("\" ");
			str.append("backFree=\"").append(orderData.backFree).append("\" ");
			str.append("isHourly=\"").append(orderData.isHourly).append("\" ");
			str.append("isCountry=\"").append(orderData.isCountry).append("\" ");
			str.append("isPrize=\"").append(orderData.isPrizeOrder).append("\" ");
			str.append("isBorder=\"").append(orderData.isBorderOrder).append("\" ");
			str.append("isPrior=\"").append(orderData.isPrior).append("\" ");
			str.append("isPersonal=\"").append(orderData.isPersonalOrder).append("\" ");
			str.append("blockAmount=\"").append(orderData.blockAmount).append("\" ");
			str.append("handSum=\"").append(orderData.handSum).append("\" ");
			str.append("operSum=\"").append(orderData.operSum).append("\" ");
			str.append("minHandSum=\"").append(orderData.minHandSum).append("\" ");
			str.append("phone=\"").append(orderData.phone).append("\" ");
			str.append("clientId=\"").append(orderData.clientId).append("\" ");
			str.append("customer=\"").append(Utils.textToXml(orderData.customer)).append("\" ");
			str.append("clientName=\"").append(Utils.textToXml(orderData.clientName)).append("\" ");
			str.append("clientType=\"").append(orderData.clientType).append("\" ");
			str.append("clientGroupId=\"").append(orderData.clientGroupId).append("\" ");
			str.append("clientGroupName=\"").append(Utils.textToXml(orderData.clientGroupName)).append("\" ");
			str.append("creationWay=\"").append(orderData.creationWay).append("\" ");
			str.append("clientNumber=\"").append(orderData.clientNumber).append("\" ");
			str.append("cashless=\"").append(orderData.cashless).append("\" ");
			str.append("passenger=\"").append(Utils.textToXml(orderData.passenger)).append("\" ");
			str.append("udsId=\"").append(orderData.udsId).append("\" ");
			str.append("udsName=\"").append(Utils.textToXml(orderData.udsName)).append("\" ");
			str.append("discountCardName=\"").append(Utils.textToXml(orderData.discountCardName)).append("\" ");
			str.append("canUseBonus=\"").append(orderData.canUseBonus).append("\" ");
			str.append("cashSum=\"").append(orderData.cashSum).append("\" ");
			str.append("cashlessSum=\"").append(orderData.cashlessSum).append("\" ");
			str.append("bonusSum=\"").append(orderData.bonusSum).append("\" ");
			str.append("clientUseBonus=\"").append(orderData.clientUseBonus).append("\" ");
			str.append("clientBonusBalance=\"").append(orderData.clientBonusBalance).append("\" ");
			str.append("clientBalance=\"").append(orderData.clientBalance).append("\" ");
			str.append("clientMinBalance=\"").append(orderData.clientMinBalance).append("\" ");
			str.append("clientUseMinBalance=\"").append(orderData.clientUseMinBalance).append("\" ");
			str.append("useMaxBonusSum=\"").append(orderData.useMaxBonusSum).append("\" ");
			str.append("useBonusSumRounding=\"").append(orderData.useBonusSumRounding).append("\" ");
			str.append("waitPayType=\"").append(orderData.waitPayType).append("\" ");
			str.append("waitPayTimeout=\"").append(orderData.waitPayTimeout).append("\" ");
			str.append("maxBonusSum=\"").append(orderData.maxBonusSum).append("\" ");
			str.append("bonusSumRounding=\"").append(orderData.bonusSumRounding).append("\" ");
			str.append("marketChannel=\"").append(orderData.marketChannel).append("\" ");
			str.append("marketBonusSum=\"").append(orderData.marketBonusSum).append("\" ");
			str.append("sourceAddress=\"").append(Utils.textToXml(orderData.sourceAddress)).append("\" ");
			str.append("destAddress=\"").append(Utils.textToXml(orderData.destAddress)).append("\" ");
			str.append("startTimeMinuteOfDay=\"").append(orderData.startTime).append("\" ");
			str.append("zonesPathGroupId=\"").append(zonesPathGroupId).append("\" ");
			str.append("sourceZoneId=\"").append(orderData.sourceZoneId).append("\" ");
			str.append("destZoneId=\"").append(orderData.destZoneId).append("\" ");
			str.append("discountId=\"").append(orderData.discountId).append("\" ");
			str.append("discountName=\"").append(Utils.textToXml(orderData.discountName)).append("\" ");
			str.append("creatorTaxiPhone=\"").append(Utils.textToXml(creatorTaxiPhone)).append("\" ");
			str.append("useAutoPayment=\"").append(useAutoPayment).append("\" ");
			str.append("autoPaymentStatus=\"").append(autoPaymentStatus).append("\" ");
			str.append("useCalcTMRoute=\"").append(useCalcTMRoute).append("\" ");
			str.append("calcTMRoutePeriodSec=\"").append(calcTMRoutePeriodSec).append("\" ");
			str.append("calcTMRouteFinishTimeout=\"").append(calcTMRouteFinishTimeout).append("\" ");
			str.append("costForDriver=\"").append(orderData.costForDriver).append("\" ");
			str.append("isPrintFiscalCheckId=\"").append(isPrintFiscalCheckId).append("\" ");
			str.append("fiscalStatus=\"").append(orderData.fiscalStatus).append("\" ");
			str.append("borderGuid=\"").append(orderData.borderGUID).append("\" ");
			str.append("useFiscalization=\"").append(orderData.useFiscalization).append("\" ");
			str.append("useReplaceNotPaidByCallDisp=\"").append(useReplaceNotPaidByCallDisp).append("\" ");
			str.append("isDriverMovingToSourceAddress=\"").append(isDriverMovingToSourceAddress).append("\" ");
			str.append("startAutomaticForAcceptOrder=\"").append(orderData.startAutomaticForAcceptOrder).append("\" ");
			str.append("startAutomaticForInsideOrder=\"").append(orderData.startAutomaticForInsideOrder).append("\" ");
			str.append("curHandSum=\"").append(curHandSum).append("\" ");

			str.append("/>");

			// The extra info text is XML itself, so it is escaped into a text node and load reads
			// it back as that node's value.
			str.append("<").append("taximeterExtraInfo").append(">").append(Utils.textToXml(taximeterExtraInfo)).
			append("</").append("taximeterExtraInfo").append(">");

			if (orderData.stopZones != null)
			{
				str.append("<").append("zoneStops").append(">");
				for (int id : orderData.stopZones)
				{
					str.append("<").append("zoneStop ").append(" ").append("id=\"").append(id).append("\" />");
				}
				str.append("</").append("zoneStops").append(">");
			}

			if (orderData.attributes != null)
			{
				str.append("<").append("services").append(">");
				for (int id : orderData.attributes)
				{
					str.append("<").append("service ").append(" ").append("id=\"").append(id).append("\" />");
				}
				str.append("</").append("services").append(">");
			}

			if (orderData.orderAttributes != null && orderData.orderAttributes.size() > 0)
			{
				str.append("<").append("attributes").append(">");
				for (final GlobalAttribute attr: orderData.orderAttributes)
				{
					str.append("<").append("attribute ").append(" ").append("id=\"").append(attr.getId()).append("\" ");
					str.append(" visible=\"").append(attr.isVisible()).append("\" ");
					str.append(" boolValue=\"").append(attr.getBoolValue()).append("\" ");
					str.append(" numValue=\"").append(attr.getNumValue()).append("\" ");
					str.append(" strValue=\"").append(Utils.textToXml(attr.getStrValue())).append("\" ");
					str.append("/>");
				}
				str.append("</").append("attributes").append(">");
			}

			if (orderData.stops != null)
			{
				str.append("<").append("stops").append(">");
				for (int i = 0; i < orderData.stops.length; i++)
				{
					str.append("<").append("stop").append(" ").append("addr").append("=\"").
					append(Utils.textToXml(orderData.stops[i])).append("\" />");
				}
				str.append("</").append("stops").append(">");
			}

			// A missing route point field is logged and skips only this section, not the whole
			// save.
			try
			{
				if (getCoords() != null)
				{
					StringBuilder strCoords = new StringBuilder();
					strCoords.append("<").append("coords").append(">");
					for (RoutePoint pt : getCoords())
					{
						strCoords.append("<").append("p").append(" ").append("name").append("=\"").
						append(Utils.textToXml(pt.name)).append("\" ");
						strCoords.append(" ").append("lat").append("=\"").
						append(pt.lat).append("\" ");
						strCoords.append(" ").append("lon").append("=\"").
						append(pt.lon).append("\" ");
						strCoords.append(" ").append("checked").append("=\"").
						append(pt.checked).append("\" ");
						strCoords.append("/>");
					}
					str.append(strCoords.toString());

					str.append("</").append("coords").append(">");
				}
			}
			catch (NullPointerException e)
			{
				Logger.error(e);
			}

			try
			{
				if (getCoords() != null)
				{
					StringBuilder strCoords = new StringBuilder();
					strCoords.append("<").append("fact_route").append(">");

					if (orderData.factSourceAddress != null)
					{
						RoutePoint sourceAddress = orderData.factSourceAddress;
						strCoords.append("<").append("source").append(" ").append("name").append("=\"").append(Utils.textToXml(sourceAddress.name)).append("\" ");
						strCoords.append(" lat=\"").append(sourceAddress.lat).append("\" ");
						strCoords.append(" lon=\"").append(sourceAddress.lon).append("\" ");
						strCoords.append("/>");
					}

					if (orderData.factStops != null)
					{
						for (int index = 0; index < getOrderData().factStops.size(); index++)
						{
							RoutePoint factStop = getOrderData().factStops.get(index);
							strCoords.append("<").append("p").append(" ").append("name").append("=\"").append(Utils.textToXml(factStop.name)).append("\" ");
							strCoords.append(" ").append("time").append("=\"").append(factStop.time).append("\" ");
							strCoords.append(" ").append("lat").append("=\"").append(factStop.lat).append("\" ");
							strCoords.append(" ").append("lon").append("=\"").append(factStop.lon).append("\" ");
							strCoords.append("/>");
						}
					}

					if (orderData.factStopDurations != null)
					{
						for (int stopDuration : getOrderData().factStopDurations)
						{
							strCoords.append("<").append("stop_duration").append(" ").append("duration").append("=\"").append(stopDuration).append("\" ");
							strCoords.append("/>");
						}
					}

					str.append(strCoords.toString());//включаем в основной билдер

					str.append("</").append("fact_route").append(">");
				}
			}
			catch (NullPointerException e)
			{
				Logger.error(e);
			}

			// A stop start time is stored only when it belongs to the current order.
			if (startStopModeTime != null && startStopModeTime.checkOrderId(getOrderId()))
			{
				str.append("<").append("startStopModeTime").append(" ").append("time").append("=\"").append(startStopModeTime.time).append("\" ").append("/>");
			}

			if (orderData.marketCity != null)
			{
				str.append("<").append("marketCity").append(" ").append("id").append("=\"").append(orderData.marketCity.id).append("\" ");
				str.append("name=\"").append(Utils.textToXml(Utils.textToXml(orderData.marketCity.name))).append("\" ").append("/>");

				str.append("<").append("Points").append(">");
				for (TMDriverClasses.MapPoint gp : orderData.marketCity.points)
				{
					str.append("<").append("p").append(" ");
					str.append("lat=\"").append(gp.lat).append("\" ");
					str.append(" lon=\"").append(gp.lon).append("\" ").append("/>");
				}
				str.append("</").append("Points").append(">");
			}

			// The counters live in their own element; load restores the state through setState,
			// which also restarts the timer.
			str.append("<").append("taxm").append(" ").append("state=\"").append(state).append("\" ");
			str.append("stoppingMode=\"").append(stoppingMode).append("\" ");
			str.append("tripDistance=\"").append(tripDistance).append("\" ");
			str.append("tripTimeSec=\"").append(tripTimeSec).append("\" ");
			str.append("movingDistance=\"").append(movingDistance).append("\" ");
			str.append("movingTimeSec=\"").append(movingTimeSec).append("\" ");
			str.append("waitTimeSec=\"").append(waitTimeSec).append("\" ");
			str.append("sumStr=\"").append(Utils.textToXml(sumStr)).append("\" ");
			str.append("bankCardSum=\"").append(bankCardSum).append("\" ");
			str.append("orderBankCardSum=\"").append(orderBankCardSum).append("\" ");
			str.append("fastAutoPaymentBankCardSum=\"").append(fastAutoPaymentBankCardSum).append("\" ");
			str.append("caption=\"").append(Utils.textToXml(caption)).append("\" ");
			str.append("totalSum=\"").append(totalSum).append("\" ");
			str.append("useTotalSum=\"").append(useTotalSum).append("\" ");
			str.append("sum=\"").append(sum).append("\" ");
			str.append("/>");

			str.append("<").append("tempIntegers").append(">");
			for (int i = 0; i < tempIntegers.size(); i++)
			{
				str.append("<").append("t").append(" ").append("n").append("=\"").append(Utils.textToXml(tempIntegers.get(i).name)).append("\" ").append("v").append("=\"").append(tempIntegers.get(i).value).append("\" ").append("/>");
			}
			str.append("</").append("tempIntegers").append(">");

			str.append("<").append("tempFloats").append(">");
			for (int i = 0; i < tempFloats.size(); i++)
			{
				str.append("<").append("t").append(" ").append("n").append("=\"").append(Utils.textToXml(tempFloats.get(i).name)).append("\" ").append("v").append("=\"").append(tempFloats.get(i).value).append("\" ").append("/>");
			}
			str.append("</").append("tempFloats").append(">");

			str.append("<").append("tempStrings").append(">");
			for (int i = 0; i < tempStrings.size(); i++)
			{
				str.append("<").append("t").append(" ").append("n").append("=\"").append(Utils.textToXml(tempStrings.get(i).name)).append("\" ").append("v").append("=\"").append(Utils.textToXml(tempStrings.get(i).value)).append("\" ").append("/>");
			}
			str.append("</").append("tempStrings").append(">");

			str.append("<").append("extConstIntegers").append(">");
			for (int i = 0; i < extConstIntegers.size(); i++)
			{
				str.append("<").append("e").append(" ").append("n").append("=\"").append(Utils.textToXml(extConstIntegers.get(i).name)).append("\" ").append("v").append("=\"").append(extConstIntegers.get(i).value).append("\" ").append("/>");
			}
			str.append("</").append("extConstIntegers").append(">");

			str.append("<").append("extConstFloats").append(">");
			for (int i = 0; i < extConstFloats.size(); i++)
			{
				str.append("<").append("e").append(" ").append("n").append("=\"").append(Utils.textToXml(extConstFloats.get(i).name)).append("\" ").append("v").append("=\"").append(extConstFloats.get(i).value).append("\" ").append("/>");
			}
			str.append("</").append("extConstFloats").append(">");

			str.append("<").append("extConstStrings").append(">");
			for (int i = 0; i < extConstStrings.size(); i++)
			{
				str.append("<").append("e").append(" ").append("n").append("=\"").append(Utils.textToXml(extConstStrings.get(i).name)).append("\" ").append("v").append("=\"").append(Utils.textToXml(extConstStrings.get(i).value)).append("\" ").append("/>");
			}
			str.append("</").append("extConstStrings").append(">");

			str.append("<").append("bill").append(">");
			// Each bill row keeps code, text, value and sum as strings, which load copies back
			// unchanged.
			for (BillRow b : bill)
			{
				str.append("<").append("b").append(" ").append("c").append("=\"").append(Utils.textToXml(b.code)).append("\" ").append("t").append("=\"").append(Utils.textToXml(b.text)).append("\" ").append("v").append("=\"").append(Utils.textToXml(b.value)).append("\" ").append("s").append("=\"").append(Utils.textToXml(b.sum)).append("\" ").append("/>");
			}
			str.append("</").append("bill").append(">");

			str.append("<").append("moreStrings").append(">");
			for (MoreString ms : moreStrings)
			{
				str.append("<").append("m").append(" ").append("i").append("=\"").append(ms.index).append("\" ").append("t").append("=\"").append(Utils.textToXml(ms.text)).append("\" ").append("/>");
			}
			str.append("</").append("moreStrings").append(">");

			if (paymentCashless != null && paymentCashless.size() > 0)
			{
				str.append("<").append("cashLessPay").append(">");

				for (PaymentInfo pInfo : paymentCashless)
				{
					str.append("<").append("PaymentInfo").append(" ");
					str.append("cashLessSum=\"").append(pInfo.amount).append("\" ");
					str.append("phoneClient=\"").append(Utils.textToXml(pInfo.phone)).append("\" ");
					str.append("approval=\"").append(pInfo.approval).append("\" ");
					str.append("payment=\"").append(pInfo.payment).append("\" ");
					str.append("cardInfo=\"").append(pInfo.pan).append("\" ");
					str.append("date=\"").append(pInfo.date).append("\" ");
					str.append("cardType=\"").append(pInfo.cardType).append("\" ").append("/>");
				}

				str.append("</").append("cashLessPay").append(">");
			}

			// Properties holds settings and the order state that load needs to choose how to
			// restore the taximeter.
			str.append("<").append("properties").append(" ").append("useTaximeter=\"").append(useTaximeter).append("\" ");
			str.append("amountModify=\"").append(amountModify).append("\" ");
			str.append("currentOrderState=\"").append(orderState).append("\" ");
			str.append("handSumLessRestrict=\"").append(handSumLessRestrict).append("\" ");
			str.append("showPausingBtn=\"").append(showPausingBtn).append("\" ");
			str.append("startTaximeterSoundPlayRules=\"").append(startTaximeterSoundPlayRule).append("\" ");
			str.append("finishTaximeterSoundPlayRules=\"").append(finishTaximeterSoundPlayRule).append("\" ");
			str.append("showStopingBtn=\"").append(showStopingBtn).append("\" ").append("/>");

			str.append("<").append("DriverInfo").append(" ").append("drvName").append("=\"").append(Utils.textToXml(Utils.textToXml(drvInfo.drvName))).append("\" ");
			str.append("drvCrewCode=\"").append(Utils.textToXml(Utils.textToXml(drvInfo.drvCrewCode))).append("\" ");
			str.append("drvCarMark=\"").append(Utils.textToXml(Utils.textToXml(drvInfo.drvCarMark))).append("\" ");
			str.append("drvCarModel=\"").append(Utils.textToXml(Utils.textToXml(drvInfo.drvCarModel))).append("\" ");
			str.append("drvCarColor=\"").append(Utils.textToXml(Utils.textToXml(drvInfo.drvCarColor))).append("\" ");
			str.append("drvCarGosnumber=\"").append(Utils.textToXml(Utils.textToXml(drvInfo.drvCarGosnumber))).append("\" ");
			str.append("drvGroupId=\"").append(drvInfo.drvGroupId).append("\" ");
			str.append("drvGroupName=\"").append(Utils.textToXml(Utils.textToXml(drvInfo.drvGroupName))).append("\" ").append("/>");

			if (tariffButtons != null && tariffButtons.size() > 0)
			{
				str.append("<").append("tariffButtons").append(">");
				for (TariffButton tbt : tariffButtons)
				{
					str.append("<").append("tb").append(" ").append("code=\"").append(tbt.getCode()).append("\" ");
					str.append("text=\"").append(tbt.getText()).append("\" ");
					str.append("icon=\"").append(tbt.getIconName()).append("\" ");
					str.append("visible=\"").append(tbt.isVisible()).append("\" ");
					str.append("enabled=\"").append(tbt.isEnabled()).append("\" ");
					str.append("longClick=\"").append(tbt.isLongClick()).append("\" ").append("/>");
				}
				str.append("</").append("tariffButtons").append(">");
			}

			if (!orderData.combinedOrders.isEmpty())
			{
				str.append("<").append("combinedOrders").append(">");
				for (OrderListItem order : orderData.combinedOrders.getList())
				{
					str.append("<").append("combinedOrder").append(" ");
					str.append("id=\"").append(order.id).append("\" ");
					str.append("clientGroupId=\"").append(order.clientGroupId).append("\" ");
					str.append("callBackToClientState=\"").append(order.callBackToClientState).append("\" ");
					str.append("clientSmsStatus=\"").append(order.clientSmsStatus).append("\" ");
					str.append("sourceTime=\"").append(order.sourceTime).append("\" ");
					str.append("gprsState=\"").append(order.gprsState.getNumber()).append("\" ");
					str.append("clientNumber=\"").append(Utils.textToXml(Utils.textToXml(order.clientNumber))).append("\" ");
					str.append("clientPhone=\"").append(Utils.textToXml(Utils.textToXml(order.clientPhone))).append("\" ");
					str.append("clientName=\"").append(Utils.textToXml(Utils.textToXml(order.clientName))).append("\" ");
					str.append("customer=\"").append(Utils.textToXml(Utils.textToXml(order.customer))).append("\" ");
					str.append("passenger=\"").append(Utils.textToXml(Utils.textToXml(order.passenger))).append("\" ");
					str.append("clientGroupName=\"").append(Utils.textToXml(Utils.textToXml(order.clientGroupName))).append("\" ");
					str.append("comments=\"").append(Utils.textToXml(Utils.textToXml(order.comments))).append("\" ");
					str.append("sourceAddress=\"").append(Utils.textToXml(Utils.textToXml(order.sourceAddress))).append("\" ");
					str.append("destAddress=\"").append(Utils.textToXml(Utils.textToXml(order.destAddress))).append("\">");
					if (order.stops != null)
					{
						for (int i = 0; i < order.stops.length; i++)
						{
							str.append("<").append("combinedStop").append(" ").append("addr").append("=\"").append(Utils.textToXml(order.stops[i])).append("\" ").append("/>");
						}
					}
					if (order.route != null)
					{
						for (RoutePoint pt : order.route)
						{
							str.append("<").append("combinedPoint").append(" ");
							str.append("name=\"").append(Utils.textToXml(pt.name)).append("\" ");
							str.append(" lat=\"").append(pt.lat).append("\" ");
							str.append(" lon=\"").append(pt.lon).append("\" ");
							str.append("/>");
						}
					}
					str.append("</").append("combinedOrder").append(">");
				}
				str.append("</").append("combinedOrders").append(">");
			}

			str.append("</").append("taximeter").append(">");

			// The text is handed to Utils.saveDatFile; afterwards the script list repository is
			// saved as well, created first if missing.
			Utils.saveDatFile(context, "taximeter.dat", str);

			if (listRep == null)
			{
				listRep = new VMListRepository();
			}

			listRep.save();
		}
		catch (Exception e1)
		{
			Logger.error(e1);
		}
	}

	public void addLog(String message, boolean filter)
	{
		try
		{
			// Filtered messages mark the log as used and are written without a time stamp;
			// unfiltered ones get a date and time prefix.
			if (filter && !taximeterLogIsUsed)
				taximeterLogIsUsed = true;

			String path = context.getFilesDir().getPath();
			// The log is opened in append mode, so lines from earlier calls stay in the file.
			FileWriter writer = new FileWriter(path+"/"+"taximeter.log", true);
						
			if (!filter)
			{
				String currentTimestamp = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss ", System.currentTimeMillis());
				writer.append(currentTimestamp);
			}

			writer.append(message).append("\r\n");
			writer.flush();
			writer.close();
		}
		catch (IOException e)
		{
			Logger.error(e);
		}
	}


	/**
	 * Returns the log with CRLF line ends, or an empty string when the file is missing, empty,
	 * unreadable or too large for memory.
	 */
	private String loadLog()
	{
		StringBuilder str = new StringBuilder();
		boolean useFilter = false;

		String result = "";

		try
		{
			FileInputStream openFileInput = context.openFileInput("taximeter.log");
			BufferedReader in = new BufferedReader(new InputStreamReader(openFileInput));

			String line;
			while ((line = in.readLine()) != null)
			{
				str.append(line);
				str.append("\r\n");
				useFilter = true;
			}
		}
		catch (FileNotFoundException e) {}
		catch(Exception e)
		{
			Logger.error(e);
		}
		catch(OutOfMemoryError e) { return result;}

		// a non-empty log counts as used when the script wants it or the order is faulty
		if (useFilter && !taximeterLogIsUsed && (scriptManager.isUseTaximeterLog() || isExistErrorInOrder()))
			taximeterLogIsUsed = true;

		if (useFilter) result = str.toString();

		return result;
	}

	private boolean isExistErrorInOrder()
	{
		// An order still at id -1 counts as faulty unless it is a border order, which may
		// legitimately lack an id.
		return ((getOrderId() == -1) && !isBorder());
	}
	
	/**
	 * Rebuilds the state from taximeter.dat: a missing file returns at once, a parse failure
	 * leaves the current state, and otherwise each section found replaces its fields before the
	 * tariff, fiscal info and list repository are restored and the taximeter resumes.
	 */
	public void load() {

        if (orderData == null) {
            if (isUseSystemLog())
                addLog("TaximeterData.load(): new OrderData()", false);

            orderData = new OrderData();
        }

        InputStream is = null;

        try {
            try {
                is = context.openFileInput("taximeter.dat");
            } catch (FileNotFoundException e) {
                return;
            }

            DocumentBuilder db = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder();

            Document dom = null;

            try {
                // The file text passes through Utils.XorString before parsing, matching how the
                // saved text is stored.
                String strFile = Utils.XorString(Utils.convertStreamToString(is), "");
                ByteArrayInputStream inputStream = new ByteArrayInputStream(strFile.getBytes());

                try {
                    dom = db.parse(inputStream);
                } catch (Exception e) {
                    Logger.error(e);
                    dom = null;
                }

                inputStream.close();

            } catch (Exception e) {
                Logger.error(e);
            }

            is.close();

            if (dom == null) return;

            NodeList elements = dom.getDocumentElement()
                    .getElementsByTagName("order");
            if (elements.getLength() > 0) {

                Element el = (Element) elements.item(0);

                // A fresh OrderData replaces the current one, so any field missing from the file
                // keeps the constructor's default.
                this.orderData = new OrderData();

                this.orderData.marketCity = null;
                this.orderData.attributes = new int[0];
                this.orderData.stops = new String[0];
                this.orderData.stopZones = new int[0];

                // Attributes missing from the file read as empty strings; the Utils helpers then
                // return their fallback, such as -1 for the id.
                this.orderData.id = Utils.str2Int((el).getAttribute("id"), -1);
                this.orderData.tariffID = Utils.str2Int(el
                        .getAttribute("tariffId"), 0);
                this.orderData.blockAmount = Utils.str2Bool(el
                        .getAttribute("blockAmount"), false);
                this.orderData.handSum = Utils.str2Bool(el
                        .getAttribute("handSum"), false);
                this.orderData.minHandSum = Utils.str2Float(el
                        .getAttribute("minHandSum"), (float) 0.00);
                this.orderData.operSum = Utils.str2Float(el
                        .getAttribute("operSum"), (float) 0.00);
                this.orderData.orderParamName = (el.getAttribute("serviceName"));
                this.orderData.customer = (el.getAttribute("customer"));
                this.orderData.clientName = (el.getAttribute("clientName"));
                this.orderData.phone = (el.getAttribute("phone"));
                this.orderData.clientGroupName = (el
                        .getAttribute("clientGroupName"));
                this.orderData.clientNumber = (el.getAttribute("clientNumber"));
                this.orderData.passenger = (el.getAttribute("passenger"));
                this.orderData.udsName = (el.getAttribute("udsName"));
                this.orderData.discountCardName = (el.getAttribute("discountCardName"));
                this.orderData.sourceAddress = (el.getAttribute("sourceAddress"));
                this.orderData.destAddress = (el.getAttribute("destAddress"));
                this.creatorTaxiPhone = (el.getAttribute("creatorTaxiPhone"));

                this.orderData.sourceZoneId = Utils.str2Int(el.getAttribute("sourceZoneId"), -1);
                this.orderData.destZoneId = Utils.str2Int(el.getAttribute("destZoneId"), -1);
                
                this.orderData.discountId = Utils.str2Int(el.getAttribute("discountId"), -1);
                this.orderData.discountName = el.getAttribute("discountName");
                
                this.orderData.borderGUID = el.getAttribute("borderGuid");

                this.orderData.useFiscalization = Utils.str2Bool(el.getAttribute("useFiscalization"), false);
                this.isPrintFiscalCheckId = Utils.str2Int(el.getAttribute("isPrintFiscalCheckId"), 0);
                useReplaceNotPaidByCallDisp = Utils.str2Bool(el.getAttribute("useReplaceNotPaidByCallDisp"), false);

                this.orderData.startAutomaticForAcceptOrder = Utils.str2Bool(el.getAttribute("startAutomaticForAcceptOrder"), false);
                this.orderData.startAutomaticForInsideOrder = Utils.str2Bool(el.getAttribute("startAutomaticForInsideOrder"), false);

                this.isDriverMovingToSourceAddress = Utils.str2Bool(el.getAttribute("isDriverMovingToSourceAddress"), false);

                // Each numeric field is parsed on its own, so a bad value logs an error and keeps
                // the default without stopping the others.
                try {
                    this.orderData.clientType = Byte.parseByte(el.getAttribute("clientType"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }
                
                try {
                    this.orderData.creatorTaxiMarketId = Integer.parseInt(el.getAttribute("creatorTaxiMarketId"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.creatorTaxiMarketType = Integer.parseInt(el.getAttribute("creatorTaxiMarketType"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.marketTariffId = Integer.parseInt(el.getAttribute("marketTariffId"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.marketDiscountSum = Float.parseFloat(el.getAttribute("marketDiscountSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.marketDiscountPercent = Float.parseFloat(el.getAttribute("marketDiscountPercent"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.orderParamSum = Float.parseFloat(el.getAttribute("serviceSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }
                try {
                    this.orderData.orderParamPercent = Float.parseFloat(el.getAttribute("servicePercent"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }
                try {
                    this.orderData.sourceDistCountry = Float.parseFloat(el.getAttribute("sourceDistCountry"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.taxmZonesSum = Float.parseFloat(el.getAttribute("taxmZonesSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.yandexCreditCardPayment = Boolean.parseBoolean(el.getAttribute("yandexCreditCardPayment"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.taxmTotalDiscSum = Float.parseFloat(el.getAttribute("taxmTotalDiscSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.taxmTotalDiscPercent = Float.parseFloat(el.getAttribute("taxmTotalDiscPercent"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.backFree = Boolean.parseBoolean(el.getAttribute("backFree"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.isHourly = Boolean.parseBoolean(el.getAttribute("isHourly"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.isCountry = Boolean.parseBoolean(el.getAttribute("isCountry"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.isPrizeOrder = Boolean.parseBoolean(el.getAttribute("isPrize"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.isBorderOrder = Boolean.parseBoolean(el.getAttribute("isBorder"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.isPrior = Boolean.parseBoolean(el.getAttribute("isPrior"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.isPersonalOrder = Boolean.parseBoolean(el.getAttribute("isPersonal"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.clientId = Integer.parseInt(el.getAttribute("clientId"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.clientGroupId = Utils.str2Int(el.getAttribute("clientGroupId"), 0);
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.creationWay = Enums.OrderCreationWayEnum.valueOf(el.getAttribute("creationWay"));
                } catch (Exception e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.cashless = Boolean.parseBoolean(el.getAttribute("cashless"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.udsId = Integer.parseInt(el.getAttribute("udsId"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.canUseBonus = Boolean.parseBoolean(el.getAttribute("canUseBonus"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.cashSum = Float.parseFloat(el.getAttribute("cashSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.cashlessSum = Float.parseFloat(el.getAttribute("cashlessSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.bonusSum = Float.parseFloat(el.getAttribute("bonusSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.clientUseBonus = Boolean.parseBoolean(el.getAttribute("clientUseBonus"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.clientBonusBalance = Float.parseFloat(el.getAttribute("clientBonusBalance"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.clientBalance = Float.parseFloat(el.getAttribute("clientBalance"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.clientMinBalance = Float.parseFloat(el.getAttribute("clientMinBalance"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.clientUseMinBalance = Boolean.parseBoolean(el.getAttribute("clientUseMinBalance"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.useMaxBonusSum = Boolean.parseBoolean(el.getAttribute("useMaxBonusSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.useBonusSumRounding = Boolean.parseBoolean(el.getAttribute("useBonusSumRounding"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.bonusSumRounding = Float.parseFloat(el.getAttribute("bonusSumRounding"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.waitPayType = Boolean.parseBoolean(el.getAttribute("waitPayType"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.waitPayTimeout = Integer.parseInt(el.getAttribute("waitPayTimeout"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.maxBonusSum = Float.parseFloat(el.getAttribute("maxBonusSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.marketChannel = Integer.parseInt(el.getAttribute("marketChannel"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.marketBonusSum = Float.parseFloat(el.getAttribute("marketBonusSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.startTime = Long.parseLong(el.getAttribute("startTimeMinuteOfDay"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.curHandSum = Float.parseFloat(el.getAttribute("curHandSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.costForDriver = Float.parseFloat(el.getAttribute("costForDriver"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.fiscalStatus = Enums.FiscalOperationStatusEnum.valueOf(el.getAttribute("fiscalStatus"));
                } catch (Exception e) {
                    Logger.error(e);
                }

                try {
                    this.zonesPathGroupId = Integer.parseInt(el.getAttribute("zonesPathGroupId"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.useAutoPayment = Boolean.parseBoolean(el.getAttribute("useAutoPayment"));
                } catch (Exception e) {
                    Logger.error(e);
                }

                try {
                    this.autoPaymentStatus = Byte.parseByte(el.getAttribute("autoPaymentStatus"));
                } catch (Exception e) {
                    Logger.error(e);
                }

                try {
                    this.useCalcTMRoute = Boolean.parseBoolean(el.getAttribute("useCalcTMRoute"));
                } catch (Exception e) {
                    Logger.error(e);
                }

                try {
                    this.calcTMRoutePeriodSec = Integer.parseInt(el.getAttribute("calcTMRoutePeriodSec"));
                } catch (Exception e) {
                    Logger.error(e);
                }

                try {
                    this.calcTMRouteFinishTimeout = Integer.parseInt(el.getAttribute("calcTMRouteFinishTimeout"));
                } catch (Exception e) {
                    Logger.error(e);
                }

            }

            // The extra info node is read and parsed again, so the map matches the restored text.
            elements = dom.getDocumentElement().getElementsByTagName("taximeterExtraInfo");
            Node node = elements.item(0);
            NodeList textNodeListTaximeterExtraInfo = node.getChildNodes();
            if (textNodeListTaximeterExtraInfo.getLength() > 0){
                Node nodeValue = textNodeListTaximeterExtraInfo.item(0);
                taximeterExtraInfo = nodeValue.getNodeValue();
                fillTaximeterExtraInfoMap();
            }

            elements = dom.getDocumentElement().getElementsByTagName(
                    "zoneStops");
            if (elements.getLength() > 0) {
                Element zoneStops = (Element) elements.item(0);

                NodeList zoneStopsElements = zoneStops.getElementsByTagName("zoneStop");

                orderData.stopZones = new int[zoneStopsElements.getLength()];

                for (int i = 0; i < zoneStopsElements.getLength(); i++) {
                    Element e = (Element) zoneStopsElements.item(i);

                    orderData.stopZones[i] = Utils.str2Int((e).getAttribute("id"), -1);
                }
            }

            elements = dom.getDocumentElement()
                    .getElementsByTagName("services");
            if (elements.getLength() > 0) {
                Element services = (Element) elements.item(0);

                NodeList servicesElements = services
                        .getElementsByTagName("service");

                orderData.attributes = new int[servicesElements.getLength()];

                for (int i = 0; i < servicesElements.getLength(); i++) {
                    Element e = (Element) servicesElements.item(i);

                    orderData.attributes[i] = Utils.str2Int((e).getAttribute("id"), -1);
                }

            }

            // Атрибуты
            elements = dom.getDocumentElement().getElementsByTagName(
                    "attributes");
            if (elements.getLength() > 0) {
                Element attributes = (Element) elements.item(0);

                NodeList attributesNodes = attributes
                        .getElementsByTagName("attribute");

                orderData.orderAttributes = new GlobalAttributes();

                for (int i = 0; i < attributesNodes.getLength(); i++) {
                    Element e = (Element) attributesNodes.item(i);

                    int id = Utils.str2Int((e).getAttribute("id"), -1);
                    boolean visible = Utils.str2Bool((e).getAttribute("visible"), false);
                    boolean boolValue = Utils.str2Bool((e).getAttribute("boolValue"), false);
                    float numValue = Utils.str2Float((e).getAttribute("numValue"), 0);
                    String strValue = (e).getAttribute("strValue");

                    orderData.orderAttributes.add(new GlobalAttribute(id, visible, boolValue, numValue, strValue));
                }

            }

            elements = dom.getDocumentElement()
                    .getElementsByTagName("stops");
            if (elements.getLength() > 0) {
                Element stops = (Element) elements.item(0);

                NodeList stopsElements = stops.getElementsByTagName("stop");

                this.orderData.stops = new String[stopsElements.getLength()];

                for (int i = 0; i < stopsElements.getLength(); i++) {
                    Element stopElement = (Element) stopsElements.item(i);

                    try {
                        this.orderData.stops[i] = stopElement.getAttribute("addr");
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }

            // -----------------------------------------------------
            // Координаты запланированного маршрута
            // -----------------------------------------------------
            elements = dom.getDocumentElement()
                    .getElementsByTagName("coords");
            if (elements.getLength() > 0) {
                NodeList coords = ((Element) elements.item(0))
                        .getElementsByTagName("p");

                ArrayList<RoutePoint> pathInternet = new ArrayList<>();

                for (int i = 0; i < coords.getLength(); i++) {
                    Element coordElement = (Element) coords.item(i);

                    RoutePoint r = new RoutePoint();
                    r.name = (coordElement.getAttribute("name"));
                    r.lat = Utils.str2Float(coordElement
                            .getAttribute("lat"), (float) 0.0);
                    r.lon = Utils.str2Float(coordElement
                            .getAttribute("lon"), (float) 0.0);
                    r.checked = Utils.str2Bool(coordElement
                            .getAttribute("checked"), false);

                    pathInternet.add(r);
                }

                // The restored route goes through setCoords with false, so earlier checked flags
                // are not carried over; the stored flags are used instead.
                setCoords(pathInternet, false);
            }
            // -----------------------------------------------
            // Координаты фактического проделанного маршрута
            // -----------------------------------------------
            elements = dom.getDocumentElement()
                    .getElementsByTagName("fact_route");
            if (elements.getLength() > 0) {
                try {
                    NodeList source = ((Element) elements.item(0))
                            .getElementsByTagName("source");
                    if (source.getLength() > 0) {
                        Element sourceElement = (Element) source.item(0);

                        RoutePoint r = new RoutePoint();
                        r.name = (sourceElement.getAttribute("name"));
                        r.lat = Utils.str2Float(sourceElement
                                .getAttribute("lat"), (float) 0.0);
                        r.lon = Utils.str2Float(sourceElement
                                .getAttribute("lon"), (float) 0.0);

                        getOrderData().factSourceAddress = r;
                    }

                    NodeList stops = ((Element) elements.item(0))
                            .getElementsByTagName("p");

                    RoutePoints p = new RoutePoints();
                    for (int i = 0; i < stops.getLength(); i++) {
                        Element stopElement = (Element) stops.item(i);

                        RoutePoint r = new RoutePoint();
                        r.name = (stopElement.getAttribute("name"));
                        // Stop times are parsed strictly; a missing time throws, and the try
                        // around this section only catches null pointers.
                        r.time = Long.parseLong(stopElement
                                .getAttribute("time"));
                        r.lat = Utils.str2Float(stopElement.getAttribute("lat"),
                                (float) 0.0);
                        r.lon = Utils.str2Float(stopElement.getAttribute("lon"),
                                (float) 0.0);

                        p.add(r);
                    }

                    getOrderData().factStops = p;

                    NodeList stopDurations = ((Element) elements.item(0))
                            .getElementsByTagName("stop_duration");
                    ArrayList<Integer> stopDurationsArr = new ArrayList<>();
                    for (int i = 0; i < stopDurations.getLength(); i++) {
                        Element stoptimeElement = (Element) stopDurations
                                .item(i);
                        int duration = Utils.str2Int(stoptimeElement
                                .getAttribute("duration"), 0);
                        stopDurationsArr.add(duration);
                    }
                    getOrderData().factStopDurations = stopDurationsArr;
                } catch (NullPointerException e) {
                    Logger.error(e);
                }
            }

            // The stop start time is rebound to the restored order id, so the stop duration
            // survives a restart.
            elements = dom.getDocumentElement().getElementsByTagName("startStopModeTime");
            if (elements.getLength() > 0) {
                Element el = (Element) elements.item(0);
                long time = Long.parseLong(el.getAttribute("time"));
                startStopModeTime = new StartStopModeTime(getOrderId(), time);
            }

            elements = dom.getDocumentElement()
                    .getElementsByTagName("marketCity");
            if (elements.getLength() > 0) {
                Element e = (Element) elements.item(0);
                this.orderData.marketCity = new City();
                this.orderData.marketCity.id = Utils.str2Int(e.getAttribute("id"), -1);
                this.orderData.marketCity.name = e.getAttribute("name");
                // Points are cleared and then read from the first Points element in the document.
                this.orderData.marketCity.points.clear();

                NodeList pointsNodes = dom.getDocumentElement()
                        .getElementsByTagName("Points");
                if (pointsNodes.getLength() > 0) {
                    Element pointsElement = (Element) pointsNodes.item(0);

                    NodeList pointNodes = pointsElement
                            .getElementsByTagName("p");
                    for (int i = 0; i < pointNodes.getLength(); i++) {
                        Element pointElement = (Element) pointNodes.item(i);

                        TMDriverClasses.MapPoint p = new TMDriverClasses.MapPoint();
                        p.lat = Utils.str2Float(pointElement
                                .getAttribute("lat"), 0);
                        p.lon = Utils.str2Float(pointElement
                                .getAttribute("lon"), 0);

                        this.orderData.marketCity.points.add(p);
                    }
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("taxm");
            if (elements.getLength() > 0) {
                Element taxm = (Element) elements.item(0);

                // setState is used rather than assigning the field, so the timer and floating
                // window follow the restored state.
                this.setState(TaximeterState.parse(taxm.getAttribute("state")));
                this.stoppingMode = Utils.str2Bool(taxm.getAttribute("stoppingMode"), false);

                this.tripDistance = Utils.str2Double(taxm.getAttribute("tripDistance"), 0);
                this.tripTimeSec = Utils.str2Int(taxm.getAttribute("tripTimeSec"), 0);
                this.movingDistance = Utils.str2Double(taxm.getAttribute("movingDistance"), 0);
                this.movingTimeSec = Utils.str2Int(taxm.getAttribute("movingTimeSec"), 0);
                this.waitTimeSec = Utils.str2Int(taxm.getAttribute("waitTimeSec"), 0);

                this.sumStr = taxm.getAttribute("sumStr");
                this.bankCardSum = Utils.str2Float(taxm.getAttribute("bankCardSum"), 0);

                this.orderBankCardSum = Utils.str2Float(taxm.getAttribute("orderBankCardSum"), 0);
                this.fastAutoPaymentBankCardSum = Utils.str2Float(taxm.getAttribute("fastAutoPaymentBankCardSum"), 0);

                this.caption = taxm.getAttribute("caption");

                this.sum = Utils.str2Float(taxm.getAttribute("sum"), 0);
                this.totalSum = Utils.str2Float(taxm.getAttribute("totalSum"), 0);
                this.useTotalSum = Utils.str2Bool(taxm.getAttribute("useTotalSum"), false);
            }

            elements = dom.getDocumentElement().getElementsByTagName("tempIntegers");
            if (elements.getLength() > 0) {
                tempIntegers.clear();

                Element el = (Element) elements.item(0);

                NodeList nl = el.getElementsByTagName("t");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);

                    TempInteger item = new TempInteger();

                    item.name = eli.getAttribute("n");
                    item.value = Utils.str2Int(eli.getAttribute("v"), 0);

                    tempIntegers.add(item);
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("tempFloats");
            if (elements.getLength() > 0) {
                tempFloats.clear();

                Element el = (Element) elements.item(0);

                NodeList nl = el.getElementsByTagName("t");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);

                    TempFloat item = new TempFloat();

                    item.name = eli.getAttribute("n");
                    item.value = Utils.str2Float(eli.getAttribute("v"), 0);

                    tempFloats.add(item);
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("tempStrings");
            if (elements.getLength() > 0) {
                tempStrings.clear();

                Element el = (Element) elements.item(0);

                NodeList nl = el.getElementsByTagName("t");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);

                    TempString item = new TempString();

                    item.name = eli.getAttribute("n");
                    item.value = eli.getAttribute("v");

                    tempStrings.add(item);
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("extConstIntegers");
            if (elements.getLength() > 0) {
                extConstIntegers.clear();

                Element el = (Element) elements.item(0);

                NodeList nl = el.getElementsByTagName("e");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);

                    ExtConstInteger item = new ExtConstInteger();

                    item.name = eli.getAttribute("n");
                    item.value = Utils.str2Int(eli.getAttribute("v"), 0);

                    extConstIntegers.add(item);
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("extConstFloats");
            if (elements.getLength() > 0) {
                extConstFloats.clear();

                Element el = (Element) elements.item(0);

                NodeList nl = el.getElementsByTagName("e");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);

                    ExtConstFloat item = new ExtConstFloat();

                    item.name = eli.getAttribute("n");
                    item.value = Utils.str2Float(eli.getAttribute("v"), 0);

                    extConstFloats.add(item);
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("extConstStrings");
            if (elements.getLength() > 0) {
                extConstStrings.clear();

                Element el = (Element) elements.item(0);

                NodeList nl = el.getElementsByTagName("e");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);

                    ExtConstString item = new ExtConstString();

                    item.name = eli.getAttribute("n");
                    item.value = eli.getAttribute("v");

                    extConstStrings.add(item);
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("bill");
            if (elements.getLength() > 0) {
                bill.clear();

                Element el = (Element) elements.item(0);

                NodeList nl = el.getElementsByTagName("b");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);

                    BillRow item = new BillRow();

                    item.code = eli.getAttribute("c");
                    item.text = eli.getAttribute("t");
                    item.value = eli.getAttribute("v");
                    item.sum = eli.getAttribute("s");

                    bill.add(item);
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("moreStrings");
            if (elements.getLength() > 0) {
                moreStrings.clear();

                Element el = (Element) elements.item(0);

                NodeList nl = el.getElementsByTagName("m");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);

                    MoreString item = new MoreString();

                    item.index = Utils.str2Int(eli.getAttribute("i"), 0);
                    item.text = eli.getAttribute("t");

                    moreStrings.add(item);
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("cashLessPay");
            if (elements.getLength() > 0) {
                paymentCashless.clear();

                Element el = (Element) elements.item(0);

                NodeList nl = el.getElementsByTagName("PaymentInfo");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);

                    PaymentInfo item = new PaymentInfo();
                    try {
                        item.amount = Integer.parseInt(eli.getAttribute("cashLessSum"));
                    } catch (NumberFormatException e) {
                        Logger.error(e);
                    }
                    item.phone = eli.getAttribute("phoneClient");
                    item.approval = eli.getAttribute("approval");
                    try {
                        item.payment = eli.getAttribute("payment");
                    } catch (NumberFormatException e) {
                        Logger.error(e);
                    }
                    item.pan = eli.getAttribute("cardInfo");

                    try {
                        item.cardType = Integer.parseInt(eli.getAttribute("cardType"));
                    } catch (NumberFormatException e) {
                        Logger.error(e);
                    }

                    try {
                        item.date = Integer.parseInt(eli.getAttribute("date"));
                    } catch (NumberFormatException e) {
                        Logger.error(e);
                    }

                    paymentCashless.add(item);
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("properties");
            if (elements.getLength() > 0) {
                // Defaults are set before parsing so that a failing valueOf leaves known values
                // behind; the exception is caught by the outer handler.
                amountModify = Enums.AmountModify.Always;
                orderState = Enums.OrderState.None;

                Element properties = (Element) elements.item(0);
                useTaximeter = Utils.str2Bool(properties.getAttribute("useTaximeter"), true);
                amountModify = Enums.AmountModify.valueOf(properties.getAttribute("amountModify"));
                orderState = Enums.OrderState.valueOf(properties.getAttribute("currentOrderState"));
                handSumLessRestrict = Utils.str2Bool(properties.getAttribute("handSumLessRestrict"), false);
                showPausingBtn = Utils.str2Bool(properties.getAttribute("showPausingBtn"), false);
                showStopingBtn = Utils.str2Bool(properties.getAttribute("showStopingBtn"), false);
                startTaximeterSoundPlayRule = Utils.str2Int(properties.getAttribute("startTaximeterSoundPlayRules"), -1);
                finishTaximeterSoundPlayRule = Utils.str2Int(properties.getAttribute("finishTaximeterSoundPlayRules"), -1);
            }

            elements = dom.getDocumentElement().getElementsByTagName("DriverInfo");
            if (elements.getLength() > 0) {
                drvInfo = new DriverInfo();

                Element diEl = (Element) elements.item(0);

                try {
                    drvInfo.drvName = diEl.getAttribute("drvName");
                    drvInfo.drvCrewCode = diEl.getAttribute("drvCrewCode");
                    drvInfo.drvCarMark = diEl.getAttribute("drvCarMark");
                    drvInfo.drvCarModel = diEl.getAttribute("drvCarModel");
                    drvInfo.drvCarColor = diEl.getAttribute("drvCarColor");
                    drvInfo.drvCarGosnumber = diEl.getAttribute("drvCarGosnumber");
                    drvInfo.drvGroupId = Integer.parseInt(diEl.getAttribute("drvGroupId"));
                    drvInfo.drvGroupName = diEl.getAttribute("drvGroupName");
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("tariffButtons");
            if (elements.getLength() > 0) {
                tariffButtons.clear();

                Element el = (Element) elements.item(0);

                NodeList nl = el.getElementsByTagName("tb");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);

                    TariffButton button = new TariffButton((eli.getAttribute("code")));
                    button.setText(eli.getAttribute("text"));
                    button.setIconName(eli.getAttribute("icon"));
                    button.setEnabled(Utils.str2Bool(eli.getAttribute("enabled"), true));
                    button.setVisible(Utils.str2Bool(eli.getAttribute("visible"), true));
                    button.setLongClick(Utils.str2Bool(eli.getAttribute("longClick"), false));

                    tariffButtons.add(button);
                }
                // After restoring buttons the first one becomes the selected button.
                if (tariffButtons.size() > 0)
                    tariffButtons.setIndexLastSelectButton(0);
            }
            // ----------------------------
            // Информация о группированных заказах
            // ------------------------------
            elements = dom.getDocumentElement().getElementsByTagName("combinedOrders");
            if (elements.getLength() > 0) {
                orderData.combinedOrders.clear();

                Element el = (Element) elements.item(0);
                NodeList stops, nl = el.getElementsByTagName("combinedOrder");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);
                    OrderListItem item = new OrderListItem();

                    item.id = Utils.str2Int(eli.getAttribute("id"), -1);
                    item.clientGroupId = Utils.str2Int(eli.getAttribute("clientGroupId"), 0);
                    item.callBackToClientState = Utils.str2Int(eli.getAttribute("callBackToClientState"), -1);
                    item.clientSmsStatus = Utils.str2Int(eli.getAttribute("clientSmsStatus"), -1);
                    item.sourceTime = Utils.str2Int(eli.getAttribute("sourceTime"), 0);
                    item.gprsState = Enums.GPRSOrderStateEnum.value(Utils.str2Int(eli.getAttribute("gprsState"), 1));
                    item.clientNumber = eli.getAttribute("clientNumber");
                    item.clientPhone = eli.getAttribute("clientPhone");
                    item.clientName = eli.getAttribute("clientName");
                    item.customer = eli.getAttribute("customer");
                    item.passenger = eli.getAttribute("passenger");
                    item.clientGroupName = eli.getAttribute("clientGroupName");
                    item.comments = eli.getAttribute("comments");
                    item.sourceAddress = eli.getAttribute("sourceAddress");
                    // Combined orders keep their source address in both fields that carry it.
                    item.source = item.sourceAddress;
                    item.destAddress = eli.getAttribute("destAddress");

                    stops = eli.getElementsByTagName("combinedStop");
                    item.stops = new String[stops.getLength()];
                    for (int k = 0; k < stops.getLength(); k++) {
                        Element stop = (Element) stops.item(k);
                        item.stops[k] = stop.getAttribute("addr");
                    }
                    stops = eli.getElementsByTagName("combinedPoint");
                    item.route = new RoutePoints(stops.getLength());
                    for (int k = 0; k < stops.getLength(); k++) {
                        Element point = (Element) stops.item(k);
                        RoutePoint r = new RoutePoint();
                        r.name = point.getAttribute("name");
                        r.lat = Utils.str2Float(point.getAttribute("lat"), 0);
                        r.lon = Utils.str2Float(point.getAttribute("lon"), 0);
                        item.route.add(r);
                    }

                    orderData.combinedOrders.add(item);
                }
            }

            // Order of restoring matters: the tariff and fiscal files are checked against the
            // restored order id, so orderData must already be loaded here.
            loadTariffFile();
            loadFiscalInfoFile();
            if (listRep == null) {
                listRep = new VMListRepository();
            }
            listRep.load();

            prepareCitiesAndZones();

            // restoreTaximeter reloads the script and starts the timer according to the restored
            // order state.
            restoreTaximeter();

            // A restored border order reopens the taximeter screen and tells the server again that
            // it started.
            if (orderData.isBorderOrder && (Core.getMainActivity() != null)) {
                Core.showTaximeter();
                try {
                    Network.getInstance().sendStartBorderOrder(this.getBorderTariffType(), orderData.tariffID, orderData.startTime, orderData.borderGUID);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
		} catch (Exception e) {
			Logger.error(e);
		}
	}

    private final static String FISCAL_INFO_FILE_NAME = "fiscal_oper.dat";

    private void loadTariffFile() {
        // A saved tariff that belongs to another tariff id is discarded.
        tariff = (Tariff) Utils.loadFileBySerializable("CurrentTariff.script");
        //сохраненный тариф подходит к текущему заказу?
        if ( tariff != null && tariff.id != orderData.tariffID ) tariff = null;   
    }
    
    private void loadFiscalInfoFile() {
    	// Fiscal info for another order is cleared; a match marks the fiscal data as received.
    	fiscalOperationInfo = (FiscalOperation) Utils.loadFileBySerializable(FISCAL_INFO_FILE_NAME);
    	//сохраненная инфо подходит к текущему заказу?
        if ( fiscalOperationInfo!= null && fiscalOperationInfo.orderId != orderData.getId() ) {
        	fiscalOperationInfo.clearFiscalInfo();
        } else if (fiscalOperationInfo != null) {
            fiscalInfoReceived = true;
        }
    }    

    public void restoreTaximeter(){
        try {
        	// A border order that already has a server id but no GUID is closed; otherwise it
        	// resumes as Border. Other orders resume only when Inside, AtPlace or Accepted.
        	if (orderData.isBorderOrder) { 	
        		if ((orderData.getId() != -1) && (orderData.borderGUID.length() <= 0))
        			off();
               	else {
               		setOrderState(Enums.OrderState.Border);
            		if ( tariff != null )   
            			this.loadTariff(orderData.tariffID, tariff.name, tariff.exec);      // загружаем прошлый тариф + восстанавливаем данные		
            		timer.start();
               	}
        	} else {       
        		if ( this.getOrderState().isInsideOrAtPlaceOrAccepted() ) {
            		if ( tariff != null )   
            			this.loadTariff(orderData.tariffID, tariff.name, tariff.exec);      // загружаем прошлый тариф + восстанавливаем данные
        			timer.start();
        		}
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
    //-----------------------------------------------------------------------------------------
    
    public void addBillCode(String code) {
        // Script bill building: addBillCode appends a row, and the text, value and sum setters
        // fill in fields through Bill.
        BillRow btxt = new BillRow(code);
        this.bill.add(btxt);
    }

    public void addBillText(String text) {
      bill.setText(text);
    }

    public void addBillValue(String value) {
      bill.setValue(value);
    }

    public void addBillSum(String sum) {
      bill.setSum(sum);
    }

    private Zone getZoneByCoords(Double lat, Double lon) {
      // Without prepared zones no zone is found and callers get id 0 or an empty name.
      if (this.zones != null) {
    	  return zones.getByCoords(lat, lon);
      }
      else {
    	  return null;
      }
    }

    private City getCityByCoords(double lat, double lon) {
      // Cities are scanned in list order and the first polygon containing the point is returned.
      if (cities == null) return null;
      //ищем город, в котором есть текущая точка
      for (City city : cities)
        if (Utils.isPointInPolygon(city.points, lat, lon)) return city;
      return null;
    }

    public void newButton(String name) {
      // Appends a button with the given code; the script then styles the selected button through
      // the setters above.
      TariffButton tbaddbtn = new TariffButton(name);
      this.tariffButtons.add(tbaddbtn);
    }
    
    public int onClickTariffButton(int b) {
      // A click selects the button and runs the ButtonClick script entry; clicks that isCanOnClick
      // rejects do nothing. The index is returned either way.
      if (this.tariffButtons.isCanOnClick(b)) {
          this.tariffButtons.setIndexLastSelectButton(b);
          this.getScriptManager().runVM("ButtonClick");
      }
      return b;
    }

    //-----------------------------------------------------------------------------------------

    public void orderRecalcSumParts() {
        // Splits the current total, as returned by getTotalSum.
        this.orderRecalcSumParts(this.getTotalSum());
    }

    public void orderRecalcSumParts(float sum) {
        {
            // получем настройки расчета из текущего заказа (актуальные) 
            // передаем их в orderData 
            OrderListItem order = Orders.getCurrentOrder();
            if (order != null) {
                // Payment settings are refreshed from the server order only for Inside or AtPlace
                // orders while no print act is shown, so the split freezes once the act is
                // displayed.
                if (this.getOrderState().isInsideOrAtPlace() && !this.isShowingPrintAct) {
                    this.orderData.canUseBonus = order.canUseBonus;
                    this.orderData.cashSum = order.cashSum;
                    this.orderData.cashlessSum = order.cashlessSum;

                    this.orderData.cashless = order.cashless;
                    this.orderData.bonusSum = order.bonusSum;
                    this.orderData.clientUseBonus = order.clientUseBonus;
                    this.orderData.clientBonusBalance = order.clientBonusBalance;
                    this.orderData.clientBalance = order.clientBalance;
                    this.orderData.clientMinBalance = order.clientMinBalance;
                    this.orderData.clientUseMinBalance = order.clientUseMinBalance;
                    this.orderData.useMaxBonusSum = order.useMaxBonusSum;
                    this.orderData.maxBonusSum = order.maxBonusSum;
                    this.orderData.useBonusSumRounding = order.useBonusSumRounding;
                    this.orderData.bonusSumRounding = order.bonusSumRounding;
                    this.orderData.marketChannel = order.marketChannel;
                    this.orderData.marketBonusSum = order.marketBonusSum;
                    this.orderData.yandexCreditCardPayment = order.yandexCreditCardPayment;

                    orderBankCardSum = order.bankCardSum;
                }
            }
        }

        // Yandex card orders put the whole sum on the card and zero the other parts.
        if (this.orderData.yandexCreditCardPayment) {
            this.yandexBankCardSum = sum;
            this.orderData.cashlessSum = 0;
            this.orderData.bonusSum = 0;
            this.orderData.cashSum = 0;
        } else {
            // 1 - баланс бонусов, доступный для оплаты
            float bonusBalance;
            // Market orders with a market bonus behave as if the client chose bonuses and use that
            // bonus as the balance; others cap the client's balance at maxBonusSum when
            // configured.
            boolean manualClickTop = this.orderData.clientUseBonus;
            boolean useBonusSum = this.orderData.isCanUseBonus();
            if (this.orderData.isMarketOrder() && this.orderData.marketBonusSum > 0) {
                manualClickTop = true;
                bonusBalance = this.orderData.marketBonusSum;
            } else {
                bonusBalance = this.orderData.useMaxBonusSum ?
                        Math.min(this.orderData.clientBonusBalance, this.orderData.maxBonusSum) : this.orderData.clientBonusBalance;
            }

            // The part left after card payments is rounded to cents: 1000 - 200 - 0 gives 800.
            float restSum = (float) (Math.rint((sum - this.bankCardSum - this.orderBankCardSum) * 100) / 100);

            // When the client chose bonuses on a non-cashless order, the cashless part comes
            // first, capped at what remains, then bonuses up to the balance; 800 with cashless 100
            // and balance 300 leaves bonus 300 and 400 remaining.
            if (manualClickTop && !this.orderData.cashless && useBonusSum) {
                if (this.orderData.cashlessSum > restSum) this.orderData.cashlessSum = restSum;
                restSum -= this.orderData.cashlessSum;
                this.orderData.bonusSum = Math.min(bonusBalance, restSum);
                if(this.orderData.bonusSum < 0)
                    this.orderData.bonusSum = 0;

                // Bonuses are rounded down to a multiple of the rounding step: 237 with step 50
                // gives (int) 4.74 * 50 = 200.
                if (this.orderData.bonusSum > 0 && (this.orderData.useBonusSumRounding) && (this.orderData.bonusSumRounding > 0))

                    this.orderData.bonusSum = (int) (this.orderData.bonusSum / this.orderData.bonusSumRounding) * this.orderData.bonusSumRounding;

                restSum -= this.orderData.bonusSum;
            } else {
                // 2 - расчет суммы
                // 2.1 - сумма бонусами
                if (useBonusSum) {
                    // Otherwise bonuses come first: the full balance when the client chose them,
                    // else the server's bonus sum capped at what remains.
                    if (manualClickTop) {
                        this.orderData.bonusSum = Math.min(bonusBalance, restSum);
                        if(this.orderData.bonusSum < 0)
                            this.orderData.bonusSum = 0;

                        restSum -= this.orderData.bonusSum;
                    } else if (this.orderData.bonusSum > restSum) {
                        this.orderData.bonusSum = Math.max(restSum, 0.0F);
                        restSum -= this.orderData.bonusSum;
                    } else {
                        restSum -= this.orderData.bonusSum;
                    }
                } else {
                    this.orderData.bonusSum = 0;
                }

                // 2.2 - сумма безналичкой
                if (this.orderData.cashless) {
                    // A cashless client pays the rest from the account, limited to the balance
                    // above the minimum when that rule applies: balance 500, minimum 100 and rest
                    // 600 gives 400.
                    if (this.orderData.clientUseMinBalance) {
                        this.orderData.cashlessSum = Math.min(Math.max(this.orderData.clientBalance - this.orderData.clientMinBalance, 0.0F), restSum);
                    } else {
                        this.orderData.cashlessSum = restSum;
                    }
                    restSum -= this.orderData.cashlessSum;
                } else if (this.orderData.cashlessSum > restSum) {
                    this.orderData.cashlessSum = Math.max(restSum, 0.0F);
                    restSum -= this.orderData.cashlessSum;
                } else {
                    restSum -= this.orderData.cashlessSum;
                }
            }
            // 3 - оставшаяся сумма идет на наличную или на банковскую карту
            if (this.fastAutoPaymentEnabled) {
                // What remains goes to fast auto-payment when it is on, otherwise to cash.
                this.fastAutoPaymentBankCardSum = restSum;
                this.orderData.cashSum = 0;
            } else {
                fastAutoPaymentBankCardSum = 0;
                this.orderData.cashSum = restSum;
            }
        }
    }

    // сформировать объект параметров заказа
    private OrderBox getOrderBox(boolean isSuccess) {
        // Packs the final order data for the server. Border orders carry their tariff type, and
        // when only the operator sum may be used the sum is sent as -1.
        OrderBox box = new OrderBox();

        float operSum = (this.getOrderData().handSum) ? this.getCurHandSum() : this.getSum();
        float totalSum = this.getTotalSum();

        if (this.isBorder()) {
            box.setBorderTariffType(getBorderTariffType());
        } else if (this.useOnlyOperSum()) {
            // при UseOnlyOperSum сумма не передается
            operSum = -1;
        }

        box.setOrderId(this.getOrderData().getId());
        box.setCashSum(this.getOrderData().cashSum);
        box.setCashlessSum(this.getOrderData().cashlessSum);
        box.setBonusSum(this.getOrderData().bonusSum);
        box.setBankCardSum(this.getBankCardSum());
        box.setBorderAspect(this.isBorder());
        box.setSum(operSum);
        box.setTotalSum(totalSum);
        box.setCostForDriver(this.getOrderData().costForDriver);
        box.setOrderBillExtra(this.bill.getBillExtra());
        box.setOrderTripDistance(this.getTripDistance());
        box.setOrderTripTime(this.getTripTimeSec());
        box.setStartTime(this.getOrderData().startTime);
        box.setFinishTime(ru.zenrenix.www.Core.getServerCurrentTimeMillis());
        box.setTariffId(this.getOrderData().tariffID);
        box.setCashlessPayment(this.getPaymentInfo());
        box.setSource(this.getOrderData().factSourceAddress);
        box.setStops(this.getOrderData().factStops);
        box.setStopDurations(this.getOrderData().factStopDurations);
        box.setDestination(this.getOrderData().factDestAddress);
        box.setOrderSuccess(isSuccess);
        box.setUseOnlyOperSum(this.useOnlyOperSum());
        // The taximeter log is read from disk and attached to every box built here.
        box.setTaximeterLog(this.loadLog());
        box.setBorderGuid(this.getOrderData().borderGUID);

        return box;
    }

    public void terminateOrder(final boolean isSuccess) {
        // Nothing happens for an order in state None that has no border GUID.
        if (this.getOrderState().isNone() && orderData.borderGUID.isEmpty()) return;

        // при ручной сумме фиксируем адрес назначения по текущим координатам
        if (this.getOrderData().handSum && (this.getLat() != 0 || this.getLon() != 0)) {
            this.getOrderData().factDestAddress = new RoutePoint(this.getLat(), this.getLon(), ru.zenrenix.www.Core.getServerCurrentTimeMillis());
            this.findDestAddressByGeoPoint();
        }

        if (this.isUseSystemLog()) this.addLog("TaximeterData.terminateOrder(): Finish", false);

        if (isSuccess) {

            Logger.info("terminateOrder " + ServerSettings.usePrintAct() + " " + !orderData.handSum);
            if (this.updateFiscalInfoListener != null) this.updateFiscalInfoListener.update();

            // показываем акт печати
            if (ServerSettings.usePrintAct() && (!ServerSettings.usePrintCheckManually() || this.printCheckManuallyChecked)) {
                // The print act appears when configured and the driver either need not opt in or
                // has ticked the check; auto-closing stops so it cannot close the act.
                if (this.timerAutoClose.isLaunched()) this.timerAutoClose.stop();
                this.isShowingPrintAct = true;
                this.updateAllBillFragment();
            }

            // Fiscal data is either requested for a completed operation or a new operation is
            // created, then its countdown starts.
            if (this.needWaitingForFiscalInfo()) {
                if (this.getFiscalStatus().isCompleted() && !this.fiscalInfoReceived)
                    Network.getInstance().sendGetFiscalOperationInfo(this.getOrderId());
                else {
                    this.waitingForFiscOperation = true;
                    Network.getInstance().sendCreateFiscalOperation(this.getOrderBox(true));
                }
                this.getFiscalInfoTimerCounter = 0;
                this.timerGetFiscalInfo.startNow();
            }
        }

        // закрываем заказ сразу, если акт печати не показывается
        if (!ServerSettings.usePrintAct() || !isSuccess || this.cancelPrintCheckByDriver()) {
            // Without a print act, on failure, or when the driver declined the check, the order
            // closes at once; otherwise closing waits for the act.
            closeOrder(isSuccess);
            this.updateAllBillFragment();
        }
    }

    public void closeOrder(boolean isSuccess) {
        // закрытие заказа на сервере
        this.setWaitingForFiscOperation(false);
        // Fiscal waiting ends before the order is sent, so the fiscal countdown cannot act on a
        // finished order.
        this.stopTimerGetFiscalInfo();
        this.sendOrder(isSuccess, this.isBorder());
    }

    public void sendOrder(boolean isSuccess, boolean isBorder) {
        Logger.info("sendOrder " + isSuccess + isBorder);
        // Finish is entered at once, so isExistOrder turns false before the delayed send runs.
        this.setState(TaximeterState.Finish);

        // When the destination or source address must still be found by coordinates and is empty,
        // the send waits 3000 ms for the lookup to finish.
        long sendOrderTimeoutMs = this.isNeedWaitForDest(isBorder) ? 3000L : 0;

        new Handler() {
            public void handleMessage(Message msg) {
                // The box is built when the message fires, so an address found during the delay is
                // included. Border orders need an id or a GUID, other orders a positive id, and
                // then the state is cleared through off.
                OrderBox order = getOrderBox(isSuccess);
                if (isBorder) {
                    // бордюр может быть без ИД, тогда он определяется по GUID
                    if (order.getOrderId() > 0 || !order.getBorderGuid().isEmpty())
                        Network.getInstance().sendTerminateBorder(order);
                } else {
                    if (order.getOrderId() > 0)
                        Network.getInstance().sendTerminateOrder(order);
                }

                // фиксируем время окончания заказа
                orderData.finishTime = ru.zenrenix.www.Core.getServerCurrentTimeMillis();

                // кладем данные об оконченном заказе
                Orders.setLastOrder(orderData);
                Orders.clearLogo();

                // сворачиваем TM
                off();
            }
        }.sendEmptyMessageDelayed(0, sendOrderTimeoutMs);

        this.updateAllBillFragment();
    }
    private boolean isNeedWaitForDest(boolean isBorder) {
        // Waiting is needed when coordinate lookup is on for this kind of order and the
        // destination is empty, or for ordinary orders when the source is empty.
        return (
                (!isBorder && ServerSettings.isIdentifyAddressOnCoords()) ||
                        (isBorder && ServerSettings.isIdentifyAddressOnCoordsForBorder())
        ) && Utils.isEmpty(getOrderData().destAddress) ||
                (!isBorder && ServerSettings.isIdentifyAddressOnCoords() && Utils.isEmpty(getOrderData().sourceAddress));
    }

    //--------------------------

    public void playSoundById(int soundId) {
        // Plays the resource file named by the id followed by ".s".
        SoundWrapper.getInstance().playResFile(soundId + ".s");
    }

    private void initSoundPlayRule(int ruleId) {
        // Loads the rule's script into its own ScriptManager, stops any current sound and runs
        // Execute; a missing rule or empty script is logged and nothing plays.
        try {
            // load sound rule
            SoundStorage.SoundPlayRule rule = SoundStorage.getSoundPlayRuleById(ruleId);
            if (rule == null || rule.exec == null || rule.exec.length <= 0) {
                throw new NullPointerException("not Sound Play Rule or exec");
            }

            // create sound manager
            ScriptManager manager = new ScriptManager();
            // rule load script
            manager.loadScript(rule.exec, ServerSettings.getScriptCharsetName());
            manager.setExtReadWriter(new TariffExtReadWriter(this));
            SoundWrapper.getInstance().stop();
            // run
            manager.runVM("Execute");
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    //------------------------------------------------------------------------------------------

    private void findSourceAddressByGeoPoint() {
        // The source point is taken from the current fix even when address lookup is off; with
        // lookup on, the found address names the point.
        this.getOrderData().factSourceAddress = new RoutePoint(this.getLat(), this.getLon(), Core.getServerCurrentTimeMillis());

        if (this.defineFactAddresses() || this.defineFactAddressesForBorder()) {

            RouteManager.getInstance().findNearestAddress(context, this.getOrderData().factSourceAddress.getGeoPoint(), new RouteManager.IAddressListener() {

                @Override
                public void onResult(String address) {
                    // The answer applies only while the order is still Inside or Border, and fills
                    // the source address only if it is empty.
                    if (TaximeterData.this.isExistOrder() && TaximeterData.this.getOrderState().isInsideOrBorder() && address != null) {
                        if (Utils.isEmpty(TaximeterData.this.getOrderData().sourceAddress))
                            TaximeterData.this.getOrderData().sourceAddress = address;
                        TaximeterData.this.getOrderData().factSourceAddress.name = address;
                    }
                }
            });
        }
    }

    private void findStopsAddressByGeoPoint(final int id, final RoutePoint routePoint) {
        RouteManager.getInstance().findNearestAddress(context, new GeoPoint(routePoint.lat, routePoint.lon), new RouteManager.IAddressListener() {

            @Override
            public void onResult(String address) {
                // The address names the stop point only when the answer belongs to the same order
                // that is still running.
                if (TaximeterData.this.getOrderData().factStops != null && TaximeterData.this.isExistOrder(id) && TaximeterData.this.getOrderState().isInsideOrBorder() && address != null) {
                    routePoint.name = address;
                }
            }
        });
    }

    private void findDestAddressByGeoPoint() {
        RouteManager.getInstance().findNearestAddress(context, this.getOrderData().factDestAddress.getGeoPoint(), new RouteManager.IAddressListener() {
            @Override
            public void onResult(String address) {
                // Fills the destination only when empty, but always renames the actual destination
                // point with the address found.
                if (TaximeterData.this.isExistOrder() && TaximeterData.this.getOrderState().isInsideOrBorder() && address != null) {
                    if (Utils.isEmpty(TaximeterData.this.getOrderData().destAddress))
                        TaximeterData.this.getOrderData().destAddress = address;
                    // copy normal address from dest address to address name
                    TaximeterData.this.getOrderData().factDestAddress.name = address;
                }
            }
        });
    }

    //-----------------------borders--------------------------------------------------------------
    
    public void startBorder(boolean loadLastTariff, boolean normalizeOrderId) {
     
        // The Border state is set first, then state is rebuilt, init runs, and the server gets the
        // new GUID followed by the start message.
        setOrderState(Enums.OrderState.Border);
        
        resetAsBorder(loadLastTariff, normalizeOrderId); 
        
        this.init();

        Network.getInstance().sendBorderGuid(this.createBorderGuid());
        Network.getInstance().sendStartBorderOrder(this.getBorderTariffType(), orderData.tariffID, orderData.startTime, orderData.borderGUID);       
    }

    public boolean isBorder() {
        return this.getOrderState().isBorder();
    }

    private String createBorderGuid() {
        // Each call creates a new random GUID, which identifies a border order until the server
        // assigns an id.
        this.orderData.borderGUID = UUID.randomUUID().toString();
        return this.orderData.borderGUID;
    }

    //-----------------Печать-----------------------------------------------------------------

    public boolean needWaitingForFiscalInfo() {
        // No fiscal wait when card-only fiscalisation applies and nothing was paid by card, or
        // when the driver declined the check.
        if (ServerSettings.useBankCardFiscal() && this.getBankCardSum() <= 0)
            return false;

        if (this.cancelPrintCheckByDriver()) return false;

        // Otherwise the wait is needed for fiscalised or border orders when settings ask for it,
        // no data has arrived yet and cash plus card is positive.
        return (this.getOrderData().useFiscalization || this.isBorder()) && ServerSettings.needGetFiscalInfoFromTM()
                && !this.fiscalInfoReceived && this.getBankCardAndCashSum() > 0;
    }

    private boolean cancelPrintCheckByDriver() {
        return ServerSettings.usePrintCheckManually() && !this.printCheckManuallyChecked;
    }

    public boolean isVisibleTariffButton() {
        boolean result = false;
        if (this.tariffButtons != null) {
            result = this.tariffButtons.getVisible();
        }
        return result;
    }

    //-------------расчет маршрута в тариффикаторе-------------------------------------------------

    public boolean calcRouteInTM(boolean isCurrentPositionOnly) {
        // Builds the route from the actual source, the stops and, unless only stops are wanted,
        // the current point. It sends the request only when every point has coordinates and
        // returns whether a request went out.
        boolean res = false;

        RoutePoints route = new RoutePoints();

        RoutePoint currentPoint = new RoutePoint(this.getLat(), this.getLon(), "");
        boolean isExistSourceAddress = (getOrderData().factSourceAddress != null)
                && !getOrderData().factSourceAddress.isEmptyCoords();
        boolean isAllStopExist = (getOrderData().factStops == null) || !getOrderData().factStops.isExistEmptyCoords();
        boolean isExistCurrentPoint = isCurrentPositionOnly || !currentPoint.isEmptyCoords();

        if (isExistSourceAddress && isAllStopExist && isExistCurrentPoint) {
            route.add(getOrderData().factSourceAddress);
            if (getOrderData().factStops != null) route.addAll(getOrderData().factStops);
            if (!isCurrentPositionOnly) route.add(currentPoint);

            // Both callbacks update the stored route and, while the final route is awaited, mark
            // it as calculated so calcRouteTimer can finish early.
            this.routeFromTM.reqId = RouteManager.getInstance().calcOrderRouteFromTariff(route, new RouteManager.IRouteReceiver() {
                @Override
                public void success(RoutePoints route) {
                    updateRouteFromTM(route);
                }

                @Override
                public void failed() {
                    long curTime = Core.getServerCurrentTimeForScript();
                    setRouteSendTime(curTime);

                    routeFromTM.success = false;
                    routeFromTM.totalDist = 0;
                    routeFromTM.cityDist = 0;
                    routeFromTM.countryDist = 0;

                    if (isLastRouteWaiting) isLastRouteCalculated = true;
                }
            });
            res = true;
        }

        return res;
    }

    private void updateRouteFromTM(RoutePoints rp) {
        // Send and receive times are set to the same moment, so equal stamps mark a successful
        // answer.
        long curTime = Core.getServerCurrentTimeForScript();
        setRouteSendTime(curTime);
        setRouteReceiveTime(curTime);

        routeFromTM.success = true;
        routeFromTM.totalDist = rp.totalDist;
        routeFromTM.cityDist = rp.cityDist;
        routeFromTM.countryDist = rp.countryDist;

        if (isLastRouteWaiting) isLastRouteCalculated = true;
        Logger.debug("updateRouteFromTM : OK");
    }

    public boolean isFiscal() {
        // A fiscal check is printed when cash plus card is positive, the printer is fiscal, this
        // order's check was not printed yet and the own fiscal box is used.
        return getBankCardAndCashSum() > 0 && PrinterManager.isFiscal() &&
                isPrintFiscalCheckId != getOrderId()
                && ServerSettings.hasOwnFiscalBox();
    }

    public void setFiscalStatus(int status) {
        this.orderData.fiscalStatus = Enums.FiscalOperationStatusEnum.value(status);
    }

    private float getBankCardAndCashSum() {
        return getBankCardSum() + orderData.cashSum;
    }

    public void setFiscalOperationInfo(FiscalOperation fiscOper) {
        // The info is bound to the current order id and written to fiscal_oper.dat, so
        // loadFiscalInfoFile can match it after a restart.
        if (fiscalOperationInfo == null) {
            fiscalOperationInfo = new FiscalOperation();
        }
        fiscalOperationInfo.setFiscalOperationInfo(getOrderId(), fiscOper);
        Utils.saveFileBySerializable("fiscal_oper.dat", fiscalOperationInfo);
        fiscalInfoReceived=true;
    }

    public FiscalOperation getFiscalOperationInfo() {
        // A missing info object is replaced by a cleared one, so callers never get null.
        FiscalOperation info = fiscalOperationInfo;
        if (info == null) {
            info = new FiscalOperation();
            info.clearFiscalInfo();
        }
        return info;
    }

    public boolean isFiscalOperationSuccessful() {
        return getFiscalOperationInfo().fiscSuccess;
    }

    public boolean waitingFiscalDataIsOver() {
        // Waiting ends when completed data has arrived, when the status is an error, or when the
        // counter reaches the timeout.
        return (fiscalInfoReceived && orderData.fiscalStatus.isCompleted()) ||
                orderData.fiscalStatus.isError() ||
                getFiscalInfoTimerCounter >= ServerSettings.waitFiscalDataTimeout();
    }

    public String getQrCode() {
        if (fiscalOperationInfo == null) return "";
        // The QR code is built from the cash plus card amount; without fiscal info it is empty.
        return fiscalOperationInfo.getQrCode(getBankCardAndCashSum());
    }

    public void stopTimerGetFiscalInfo() {
        if (timerGetFiscalInfo != null) timerGetFiscalInfo.stop();
    }

    public void setWaitingForFiscOperation(boolean flag) {
        waitingForFiscOperation = flag;
    }

    public boolean isWaitingForFiscOperation() {
        return waitingForFiscOperation;
    }

    public boolean getShowingPrint() {
        return isShowingPrintAct;
    }

    public void setOrderTerminateByDriver(boolean value) {
        orderTerminateByDriver = value;
    }
    public boolean getFastAutoPaymentEnabled() {
        return this.fastAutoPaymentEnabled;
    }
    public void setPrintCheckManuallyChecked(boolean flag) {
        printCheckManuallyChecked = flag;
    }
    public boolean getPrintCheckManually() {return printCheckManuallyChecked;}

    public boolean getCalcByTaximeter() {
        // Without a list repository, the taximeter is treated as doing the calculation and the
        // field as unset.
        if (listRep == null) return true;
        return listRep.getCalcByTaximeter();
    }

    public boolean getFieldCalcByTaximeterIsNull() {
        if (listRep == null) return true;
        return listRep.getFieldCalcByTaximeterIsNull();
    }

    // Возвращает false, пока идёт ожидание расчёта маршрута в ТМ
    public boolean calcOrderAndShowBill(Boolean isDriverOrReadClient) {
        // With route calculation the order is terminated and a final route requested; if the
        // request went out, the timer waits and false is returned. Otherwise the fare is finished
        // now and true is returned.
        boolean end = true;
        boolean endIfLaunched = false;
        if (useCalcTMRoute) {
            terminate();
            calcRouteTimerCounter = 0;
            isLastRouteWaiting = false;
            isLastRouteCalculated = false;
            if (calcRouteTimer != null && !calcRouteTimer.isLaunched()) {
                if (calcRouteInTM(false)) {
                    isLastRouteWaiting = true;
                    calcRouteTimer.startNow();
                }
            }
        } else {
            terminate();
            endIfLaunched = true;
        }
        // The result is false only while the route timer runs in route mode; endIfLaunched stays
        // false there.
        if (calcRouteTimer != null && calcRouteTimer.isLaunched()) {
            end = endIfLaunched;
        } else finishTaximeterWorking();

        return end;
    }

    public BillItems getBillItems() {
        // Snapshots the amounts and display flags at this moment; later changes need a new call,
        // which updateBillSumFragment makes.
        return new BillItems(orderData.cashSum, getBankCardSum(),
                orderData.getCashlessSum(), orderData.bonusSum,
                orderData.getCashlessSumForBill(), getSumStr(), isVisibleBonusRow(),
                isVisibleBankCardRow(), getAutoPaymentStatus(), getShowingPrint(),
                isUseAutoPayment(), getPrintCheckManually(),
                needShowCloseDialog(),
                tpOrderWasPaid());
    }
}
