package ru.zenrenix.www.service;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import io.reactivex.subjects.PublishSubject;
import java.util.ArrayList;
import java.util.Map;
import ru.zenrenix.www.Core;
import ru.zenrenix.www.EverySecTimer;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Attributes.AttributesStorage;
import ru.zenrenix.www.Storage.Zone.Zone;
import ru.zenrenix.www.Storage.Zone.Zones;
import ru.zenrenix.www.Storage.Zone.ZonesStorage;
import ru.zenrenix.www.interfaces.ResultListener;
import ru.zenrenix.www.interfaces.UpdateListener;
import ru.zenrenix.www.misc.Bill;
import ru.zenrenix.www.misc.City;
import ru.zenrenix.www.misc.DistDetermination;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.OrderData;
import ru.zenrenix.www.misc.PaymentInfo;
import ru.zenrenix.www.misc.TariffButtons;
import ru.zenrenix.www.misc.TaximeterState;
import ru.zenrenix.www.script.ScriptManager;
import ru.zenrenix.www.standout.StandOutWrapper;
import ru.zenrenix.www.ui.fragments.TaximeterTimerType;
import ru.zenrenix.www.ui.fragments.TimerContract;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class TaximeterData {
    public static PublishSubject<Boolean> updateTaximeterSubject = PublishSubject.create();
    //region activity handlers
    private android.os.Handler updateTaximeterHandler;
    private android.os.Handler updateTariffButton;
    private UpdateListener updateScriptButtonListener;
    private ResultListener updateTimerListener;
    private UpdateListener updateOrderViewListener;
    private UpdateListener updateFiscalInfoListener;
    //endregion
    //region calc release, calcRoute timers
    private TimerContract releaseListener;
    private TimerContract calcRouteListener;
    private EverySecTimer releaseTimer;
    //endregion
    //region tripDistance, tripDuration
    private double tripDistance;
    private double movingDistance;
    private int movingTimeSec;
    private long waitTimeSec;
    private int tripTimeSec;
    //endregion
    private int isPrintFiscalCheckId;
    private double accumIncDistance;
    private OrderData orderData;
    private TariffButtons tariffButtons;

    private boolean orderTerminateByDriver;
    private final Context context;
    private final ScriptManager scriptManager;
    private final EverySecTimer timer;
    private boolean stoppingMode;
    private TaximeterState state;
    private double lat;
    private double lon;
    private double speed;
    private boolean inCity;
    private int cityId;
    private String cityName;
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
    private final Map<String, String> taximeterExtraStrings;
    private boolean useAutoStartAfterInside;
    private int autoStartTaximeterAtPlaceRadius;
    private int autoStartTaximeterOnStopRadius;
    private boolean autoStartTaximeter;
    private int autoStartTaximeterSpeed;
    private int autoStartTaximeterAfterInsideTimeMSec;
    private boolean autoStartTaximeterAfterAtPlace;
    private int autoStartTaximeterAfterAtPlaceSpeed;
    private int autoStartTaximeterAfterAtPlaceTimeMSec;
    private boolean autoStartTaximeterOnStop;
    private int autoStartTaximeterOnStopSpeed;
    private int autoStartTaximeterOnStopTimeMSec;
    private Bill bill;
    private ArrayList<MoreString> moreStrings;
    private ArrayList<City> cities;
    private Zones zones;
    private Enums.OrderState orderState;
    private boolean useAutoPayment;
    private boolean isPayTypeDefinedTPOrder;
    private boolean isDriverMovingToSourceAddress;
    private boolean termBlockTimerIsOver;
    private boolean isShowingPrintAct;
    private EverySecTimer timerBlockTerm;
    private EverySecTimer timerAutoClose;
    private final ZonesStorage zonesStorage;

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

    private boolean needBlockTermOrder() {
        return isExistOrder()
                && (orderData.waitPayTimeout > 0)
                && this.isWaitingForPayTypeDefined()
                && (!useAutoPayment || !orderWasPaidWithAutoPayment());
    }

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

    public void setSuccessPrintFiscal() {
        isPrintFiscalCheckId = getOrderId();
    }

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


    public void setUpdateTaximeterHandler(Handler handler) {
        updateTaximeterHandler = handler;
        if (updateTaximeterHandler != null) timer.start();
        else if (state.isStoped() || state.isTerminated()) timer.stop();
    }

    public void setUpdateTariffButton(Handler handler) {
        updateTariffButton = handler;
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
        if (cityId == -1) checkCity();
        return cityId;
    }

    public int getCityIdByCoords(double orderLon, double orderLat) {
        if (cities == null) {
            prepareCitiesAndZones();
        }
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

    public void setState(TaximeterState newValue) {
        Logger.info("setState " + state + ">>>" + newValue);
        state = newValue;

        if((newValue == TaximeterState.Started) || (state == TaximeterState.Stoped)) {
            StandOutWrapper.showTaximeterAct();
        } else {
            StandOutWrapper.closeTaximeterAct();
        }

        if (state.isStartTaximeterTimer()) {
            if (!timer.isLaunched()) accumIncDistance = 0;
            timer.start();
        }
        if (state.isInited() && useAutoStartAfterInside && orderState.isInside()) {
            start();
        }
        Orders.sendMyOrdersSize();
    }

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
        if(getOrderData().handSum) {
            return getCurHandSum();
        }
        return useTotalSum ? totalSum : sum;
    }

    public void setTotalSum(float totalSum) {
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
        if (getOrderData().yandexCreditCardPayment) {
            return yandexBankCardSum;
        }
        return bankCardSum + orderBankCardSum + fastAutoPaymentBankCardSum;
    }

    public boolean isVisibleBankCardRow() {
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
        bankCardSum += val;
        bill.addRow("CASH_LESS", context.getString(R.string.bill_info_card_payment), val);
        save();
    }

    public void addPaymentInfo(PaymentInfo paymentInfo) {
        try {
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
        return "".equals(caption) ? " " : caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getTempString(String name) {
        for (int i = 0; i < tempStrings.size(); i++) {
            if (tempStrings.get(i).name.equalsIgnoreCase(name))
                return tempStrings.get(i).value;
        }
        return "";
    }

    public void setTempString(String name, String val) {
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
        if (taximeterExtraStrings.isEmpty() || TextUtils.isEmpty(taximeterExtraStrings.get(name))) {
            return "";
        }
        return taximeterExtraStrings.get(name);
    }

    public float getTaxmExtraFloat(String name) {
        if (taximeterExtraStrings.isEmpty() || TextUtils.isEmpty(taximeterExtraStrings.get(name))) {
            return 0;
        }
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
        for (int i = 0; i < moreStrings.size(); i++) {
            if (moreStrings.get(i).index == index) {
                return moreStrings.get(i).text;
            }
        }
        return " ";
    }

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
}
