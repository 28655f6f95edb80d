package ru.zenrenix.www.service;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.Map;
import ru.zenrenix.www.Core;
import ru.zenrenix.www.EverySecTimer;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.Tariff.Tariff;
import ru.zenrenix.www.Storage.Tariff.TariffStorage;
import ru.zenrenix.www.Storage.Zone.Zone;
import ru.zenrenix.www.media.SoundWrapper;
import ru.zenrenix.www.misc.Bill;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.OrderData;
import ru.zenrenix.www.misc.PaymentInfo;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.RoutePoints;
import ru.zenrenix.www.misc.TariffButtons;
import ru.zenrenix.www.misc.TaximeterState;
import ru.zenrenix.www.printer.FiscalOperation;
import ru.zenrenix.www.script.VMListRepository;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class TaximeterData {
    private static boolean isLastRouteCalculated = false;
    private static boolean canChatWithClient = false;
    public boolean taximeterLogIsUsed;
    public boolean fiscalInfoReceived;
    private Handler updateTaximeterHandler;
    private final EverySecTimer timer;
    private EverySecTimer timerGetFiscalInfo;
    private EverySecTimer timerBlockTerm;
    private EverySecTimer timerAutoClose;
    private boolean termBlockTimerIsOver;
    // Время in milliseconds, с которого началась остановка
    private StartStopModeTime startStopModeTime;
    private Location lastLocation;
    private Location onStopLocation;
    private Location atPlaceLocation;

    private int isPrintFiscalCheckId;
    private boolean printCheckManuallyChecked;

    private double accumIncDistance;
    private FiscalOperation fiscalOperationInfo;
    private VMListRepository listRep;
    private double movingDistance;
    private int movingTimeSec;
    private Disposable routeDisposable;
    private double tripDistance;
    private int tripTimeSec;
    private long waitTimeSec;
    private boolean orderTerminateByDriver;
    private long lastCheckInCityTime;
    private int cityId;
    private Zone currentZone;
    private TaximeterState state;
    private boolean stoppingMode;
    private int autoStartTaximeterOnStopRadius;
    private float sum;
    private float totalSum;
    private boolean useTotalSum;
    private String sumStr;
    private float bankCardSum;
    private float fastAutoPaymentBankCardSum;
    private float orderBankCardSum;
    private float yandexBankCardSum;
    private ArrayList<PaymentInfo> paymentCashless;
    private String caption;
    private final ArrayList<TempString> tempStrings;
    private final ArrayList<TempInteger> tempIntegers;
    private final ArrayList<TempFloat> tempFloats;
    private final ArrayList<ExtConstString> extConstStrings;
    private final ArrayList<ExtConstInteger> extConstIntegers;
    private final ArrayList<ExtConstFloat> extConstFloats;
    private String taximeterExtraInfo;
    private final Map<String, String> taximeterExtraStrings;
    private Bill bill;
    private OrderData orderData;
    private ArrayList<MoreString> moreStrings;
    private float curHandSum;
    private boolean useTaximeter;
    private Enums.AmountModify amountModify;
    private Enums.OrderState orderState;
    private TariffButtons tariffButtons;
    private boolean buttonClientAbsentEnabled;
    private boolean buttonClientAbsentVisible;
    private int zonesPathGroupId;
    private boolean useFreeWaitingTime;
    private String creatorTaxiPhone;
    private boolean useAutoPayment;
    private byte autoPaymentStatus;
    private boolean fastAutoPaymentEnabled;
    private Integer autoPaymentPaySystem;
    private boolean isPayTypeDefinedTPOrder;
    private boolean isDriverMovingToSourceAddress;
    private boolean useCalcTMRoute;
    private int calcTMRoutePeriodSec;
    private int calcTMRouteFinishTimeout;
    private boolean isShowingPrintAct;
    private final Context context;

    private static class StartStopModeTime {
        private int orderId;
        private long time;

        StartStopModeTime(
                int orderId
        ) {
            this.orderId = orderId;
            this.time = Core.getServerCurrentTimeMillis();
        }

        StartStopModeTime(
                int orderId,
                long time
        ) {
            this.orderId = orderId;
            this.time = time;
        }

        boolean checkOrderId(int orderId) {
            return this.orderId == orderId;
        }

        void clear() {
            orderId = 0;
            time = 0;
        }

        int getDuration(int orderId) {
            if (checkOrderId(orderId)) {
                return (int) ((Core.getServerCurrentTimeMillis() - time) / 1000);
            }

            // Для другого заказа длительность не учитывается
            return 0;
        }
    }



    public void reset() {
        Logger.info("reset " + state);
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
        fillTaximeterExtraInfoMap();

        OrderListItem order = Orders.getCurrentOrder();

        orderData = new OrderData(order, !useTaximeter, getOrderState().isBorder(), Core.getServerCurrentTimeMillis(), amountModify);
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

        if (!orderData.blockAmount) {
            prepareTariffAndResetTariff();
        } else {
            if (orderData.creatorTaxiMarketId > 0) {
                this.bill = configureFixedSumBill(context);
            }
        }
    }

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
        Tariff tariff = TariffStorage.prepareTariff(orderData);
        getScriptManager().clearInfo(true);

        if (tariff != null) {
            loadTariff(tariff.id, tariff.name, tariff.exec);
        }

        prepareCitiesAndZones();
        getScriptManager().runVM("ResetCalc");
    }

    private Bill configureFixedSumBill(Context context) {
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

            save();
        }
        updateAllBillFragment();
    }

    public void setOrderId(int id, String guid) {
        if (getOrderData().borderGUID.equals(guid) && isBorder() && getOrderId() == -1) {
            if (isUseSystemLog()) {
                addLog("Taximeter.setOrderId() " + orderData.id + " >>> " + id, false);
            }
            orderData.id = id;
        }
    }

    public void start() {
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
        if (state.isNone()) {
            reset();
        }

        if (updateTaximeterHandler == null) {
            timer.stop();
        }
    }

    public void stop() {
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
        if (getLat() != 0 || getLon() != 0) {
            if (defineFactAddresses() || defineFactAddressesForBorder()) {
                findStopsAddressByGeoPoint(getOrderData().getId(), rPoint);
            }
        }
        // Записываем точку коорд
        getOrderData().factStops.add(rPoint);
        if (autoStartTaximeterOnStopRadius > 0) {
            onStopLocation = lastLocation;
        }
        if (useCalcTMRoute && calcTMRoutePeriodSec == 0) {
            calcRouteInTM(true);
        }
    }

    /**
     * Выводит из режима остановки
     */
    public void endStoppingMode() {
        if (stoppingMode && isUseScript()) {
            stoppingMode = false;
            // Запустим скрипт окончания остановки
            getScriptManager().runVM("EndStop");
        }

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
        setState(TaximeterState.Terminated);
        timer.stop();
        timerAutoClose.stop();
        timerBlockTerm.stop();
    }

    private int finishTaximeterOrderId;

    // выполняем скрипт общей стоимости
    public void finishTaximeterWorking() {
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

            if (!isBorder()) {
                Network.getInstance().sendCalcCompleted(getOrderBox(true));
            }
            if (getLat() != 0 && getLon() != 0) {
                getOrderData().factDestAddress = new RoutePoint(getLat(), getLon(), Core.getServerCurrentTimeMillis());
                if (defineFactAddresses() || defineFactAddressesForBorder()) {
                    findDestAddressByGeoPoint();
                }
            }
            execTimerBlockTermBtnIfNeed();
        }
    }

    public void off() {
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
            context.deleteFile("taximeter.dat");
            if (deleteUselessFiles) context.deleteFile("taximeter.log");
        }
    }
}
