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

public class TaximeterData {

    public static final int TIMER_BLOCK_TERM = 1;
    public static final int TIMER_AUTO_CLOSE = 2;
    public static final int TIMER_FISCAL_INFO = 3;
    public static PublishSubject<Boolean> updateTaximeterSubject = PublishSubject.create();
    public static PublishSubject<BillItems> updateBillSubject = PublishSubject.create();
    private static final int TS_PAY_TYPE_DEFINED = 3;
    private static final int TS_DRIVER_MOVING_TO_SOURCE_ADDRESS = 4;
    private static final double MAX_SPEED = 250;
    private static final int TP_AUTO_CLOSE_TIME = 60;
    private static UpdateListener updateAllBillFragmentHandler;
    private static boolean isLastRouteCalculated = false;
    public static boolean useReplaceNotPaidByCallDisp = false;
    private static boolean canChatWithClient = false;
    private static Disposable chatIsCanSendMessageToClientSubscribe = null;
    private final String FILE_NAME_TARIFF_SCRIPT = "CurrentTariff.script";
    private final String FILE_NAME_TAXIM_LOG = "taximeter.log";
    private final String FILE_NAME_FISCAL_OPER = "fiscal_oper.dat";
    public boolean taximeterLogIsUsed = false;
    private boolean orderTerminateByDriver = false;
    private boolean printCheckManuallyChecked = false;
    private Location onStopLocation = null;
    private Location atPlaceLocation = null;
    private Location lastLocation = null;
    private int calcRouteTimerCounter = 0;
    // Ежесекундный расчёт пробега и времени для текущего состояния таксометра
    private final EverySecTimer timer = new EverySecTimer() {
        @Override
        public void onTick() {
            switch (state) {
                case Waiting:
                    waitTimeSec++;
                    //Если после остановки пошло время ожидания
                    if (waitTimeSec <= 1) {
                        buttonClientAbsentEnabled = true;
                    }
                    if (isUseScript()) {
                        getScriptManager().runVM("WaitCalc");
                    }
                    if (waitTimeSec % 10 == 0) {
                        save();
                    }
                    accumIncDistance = 0;
                    break;
                case Started:
                    tripDistance += accumIncDistance;
                    tripTimeSec++;
                    if (isUseScript()) {
                        getScriptManager().runVM(!stoppingMode ? "StepCalc" : "StepCalcStop");
                    }
                    accumIncDistance = 0;

                    if (useCalcTMRoute && ((calcTMRoutePeriodSec > 0) && (tripTimeSec % calcTMRoutePeriodSec == 0))) {
                        calcRouteInTM(false);
                    }
                    if (tripTimeSec % 10 == 0) {
                        save();
                    }
                    break;
                case Moving:
                    if (!getOrderState().isAccepted()) {
                        break;
                    }
                    movingDistance += accumIncDistance;
                    movingTimeSec++;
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
            updateTaximeterAct();
        }
    };
    private TaximeterState state = TaximeterState.None;

    public static void setUpdateBill(UpdateListener _updateAllBillFragmentHandler) {
        updateAllBillFragmentHandler = _updateAllBillFragmentHandler;
    }

    private double oldSpeed;
    private boolean autoStartTaximeter = false;
    private boolean autoStartTaximeterAfterAtPlace;
    private int autoStartTaximeterAfterAtPlaceTimeMSec;
    private int autoStartTaximeterAfterAtPlaceSpeed = 1;
    private long overSpeedTimeAfterAtPlace;
    private boolean useAutoStartAfterInside;
    private int autoStartTaximeterAtPlaceRadius;
    private int autoStartTaximeterOnStopRadius;
    private double accumIncDistance;
    private final Map<String, String> taximeterExtraStrings = new HashMap<>();
    private float curHandSum;
    private ArrayList<City> cities;
    private boolean cityRangesExists;
    private ArrayList<TMDriverClasses.ListItem> scriptButtons = null;
    private final ZonesStorage zonesStorage;
    private final CityRanges cityRanges;

    private boolean stoppingMode;
    private double lon = 0;
    private double lat = 0;

    private Enums.AmountModify amountModify = Enums.AmountModify.Never;
    private Enums.OrderState orderState = Enums.OrderState.None;
    private long waitTimeSec;
    private int movingTimeSec;
    /**
     * Общая продолжительность поездки (с момента начала поездки)
     * Сюда входит общее время, когда машина двигалась + когда машина просто стояла
     */
    private int tripTimeSec;
    private double tripDistance;

    private int cityId = 0;
    private String cityName = "";
    private int zonesPathGroupId = 0;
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
    private float sum = 0;
    private float totalSum = 0_0f;
    private boolean useTotalSum = false;
    private String sumStr = "0";
    private float bankCardSum = 0;
    private float fastAutoPaymentBankCardSum = 0;
    private float orderBankCardSum = 0;
    private float yandexBankCardSum = 0;
    private ArrayList<PaymentInfo> paymentCashless = new ArrayList<>();
    private String caption = "";
    private final ArrayList<TempString> tempStrings = new ArrayList<>();
    private final ArrayList<TempInteger> tempIntegers = new ArrayList<>();
    private final ArrayList<TempFloat> tempFloats = new ArrayList<>();
    private final ArrayList<ExtConstString> extConstStrings = new ArrayList<>();
    private final ArrayList<ExtConstInteger> extConstIntegers = new ArrayList<>();
    private final ArrayList<ExtConstFloat> extConstFloats = new ArrayList<>();
    private String taximeterExtraInfo = "";
    private Bill bill = new Bill();
    private OrderData orderData = new OrderData();
    public String lastBorderGUID = "";
    private Tariff tariff = null;
    private DriverInfo drvInfo = new DriverInfo();
    private Check check;
    private int isPrintFiscalCheckId;
    private ArrayList<MoreString> moreStrings = new ArrayList<>();

    private FiscalOperation fiscalOperationInfo;
    private VMListRepository listRep;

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

    private class MoreString {
        int index;
        String text;
    }

    private ArrayList<RoutePoint> coords = new ArrayList<>();
    private Zones zones;
    private boolean handSumLessRestrict;
    private boolean showPausingBtn;
    private boolean showStopingBtn;

    private boolean buttonClientAbsentEnabled = false;
    private boolean buttonClientAbsentVisible = true;

    private boolean useFreeWaitingTime = false;
    //Время бесплатного ожидания после прихода на точку
    //подачи, в сек
    private long freeWaitingTimeSec = 0;
    private UpdateListener updateScriptButtonListener = null;
    private String creatorTaxiPhone = "";
    private boolean useAutoPayment = false;
    private byte autoPaymentStatus = -1;
    private boolean fastAutoPaymentEnabled = false;
    private Integer autoPaymentPaySystem = 0;
    private boolean isPayTypeDefinedTPOrder = false;
    private boolean isDriverMovingToSourceAddress = false;

    private boolean useCalcTMRoute = false;
    private int calcTMRoutePeriodSec = 0;
    private int calcTMRouteFinishTimeout = 15;  //на сколько секунд дожидаемся завершения расчета маршрута
    private long routeSendTime = 0;
    private long routeReceiveTime = 0;
    private RouteFromTM routeFromTM = new RouteFromTM();
    private boolean isLastRouteWaiting = false;
    private Disposable routeDisposable;
    private TimerContract calcRouteListener;
    private TimerContract releaseListener;
    private EverySecTimer releaseTimer;
    private int getFiscalInfoTimerCounter = 0;
    public boolean fiscalInfoReceived = false;
    private boolean termBlockTimerIsOver = false;
    private boolean waitingForFiscOperation = false;
    private boolean isShowingPrintAct = false;
    private UpdateListener updateFiscalInfoListener = null;

    private EverySecTimer timerGetFiscalInfo = new EverySecTimer() {
        @Override
        public void onTick() {
            if (!waitingFiscalDataIsOver()) {
                int leftTimeToWaitFiscInfo = ServerSettings.waitFiscalDataTimeout() - getFiscalInfoTimerCounter;
                if (updateTimerListener != null) {
                    updateTimerListener.onResult(TIMER_FISCAL_INFO, leftTimeToWaitFiscInfo);
                }

                updateBillSumFragment();
            } else {
                stop();
            }
            getFiscalInfoTimerCounter++;
        }

        @Override
        public void onStop() {
            if (updateTimerListener != null && isLaunched()) {
                updateTimerListener.onResult(TIMER_FISCAL_INFO, -1);
                updateAllBillFragment();
            }
        }
    };
    private EverySecTimer timerBlockTerm = new EverySecTimer(1000) {
        @Override
        public void onTick() {
            int sec = getSec();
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

            return (int) (getOrderData().waitPayTimeout - gotSec);
        }
    };
    private EverySecTimer timerAutoClose = new EverySecTimer(1000) {
        @Override
        public void onTick() {
            if (!isNeedStartAutoCloseTimer()) {
                timerAutoClose.stop();
                return;
            }

            long gotSec = (System.currentTimeMillis() - startTime) / 1000;
            int sec = (int) ((isUseAutoCloseForTPTime() ? TP_AUTO_CLOSE_TIME : ServerSettings.getAutoCloseBillTime()) - gotSec);

            if (sec < 0) {
                stop();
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
    private EverySecTimer calcRouteTimer = new EverySecTimer() {
        @Override
        public void onTick() {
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
    private int finishTaximeterOrderId = 0;
    private StartStopModeTime startStopModeTime;

    private UpdateListener updateOrderViewListener = null;
    private ResultListener updateTimerListener = null;
    private Handler updateTariffButton;
    private Handler updateTaximeterHandler;

    private final Context context;
    private double speed;
    private long lastDistTime;
    private long lastSpeedTime;
    private long lastLocationTime;

    private final ScriptManager scriptManager;
    private boolean useTaximeter = true;
    private double movingDistance;
    private int satellitesCount = 0;
    private TariffButtons tariffButtons = new TariffButtons();

    private int startTaximeterSoundPlayRule = 0;
    private int finishTaximeterSoundPlayRule = 0;

    public TaximeterData(Context context, ScriptManager scriptManager, ZonesStorage zonesStorage, CityRanges cityRanges) {
        this.context = context;
        this.scriptManager = scriptManager;
        this.zonesStorage = zonesStorage;
        this.cityRanges = cityRanges;
        long serverCurrentTimeMillis = Core.getServerCurrentTimeMillis();
        lastDistTime = serverCurrentTimeMillis;
        lastSpeedTime = serverCurrentTimeMillis;
        lastLocationTime = serverCurrentTimeMillis;
        updateLocation(null, null);
        // Скорость, полученная от OBD-адаптера
        OBDManager.setSpeedListener(new ResultListener() {
            @Override
            public void onResult(int code, Object result) {
                Integer obdSpeed = (Integer) result;
                updateSpeedAndCalcDist(obdSpeed.intValue());
            }
        });
        chatIsCanSendMessageToClientSubscribe = Network.getInstance().chatNetwork.observeCanSendMessageToClient()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> canChatWithClient = response.isCanSendMessage());
    }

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

        int getDuration(int _orderId) {
            if (checkOrderId(_orderId)) {
                return (int) ((Core.getServerCurrentTimeMillis() - time) / 1000);
            }
            return 0;
        }
    }
}
