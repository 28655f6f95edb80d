package ru.zenrenix.www.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import java.util.ArrayList;
import java.util.UUID;

import org.osmdroid.util.GeoPoint;
import ru.zenrenix.www.Core;
import ru.zenrenix.www.EverySecTimer;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.RouteManager;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.SoundStorage;
import ru.zenrenix.www.Storage.Tariff.Tariff;
import ru.zenrenix.www.Storage.Zone.Zone;
import ru.zenrenix.www.Storage.Zone.Zones;
import ru.zenrenix.www.TariffExtReadWriter;
import ru.zenrenix.www.interfaces.UpdateListener;
import ru.zenrenix.www.media.SoundWrapper;
import ru.zenrenix.www.misc.Bill;
import ru.zenrenix.www.misc.BillRow;
import ru.zenrenix.www.misc.City;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.OrderBox;
import ru.zenrenix.www.misc.OrderData;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.RoutePoints;
import ru.zenrenix.www.misc.TariffButton;
import ru.zenrenix.www.misc.TariffButtons;
import ru.zenrenix.www.misc.TaximeterState;
import ru.zenrenix.www.printer.FiscalOperation;
import ru.zenrenix.www.script.ScriptManager;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class TaximeterData {

    private EverySecTimer timerAutoClose;
    private final EverySecTimer timer;
    private final Context context;
    private boolean isShowingPrintAct;
    private boolean printCheckManuallyChecked;
    private double lon;
    private double lat;
    private float bankCardSum;
    private float orderBankCardSum;
    private float yandexBankCardSum;
    private Bill bill;
    private OrderData orderData;
    private ArrayList<City> cities;
    private Zones zones;
    private Tariff tariff;
    private TariffButtons tariffButtons;
    private boolean waitingForFiscOperation;

    private final static String FISCAL_INFO_FILE_NAME = "fiscal_oper.dat";

    private FiscalOperation fiscalOperationInfo = null;
    public boolean fiscalInfoReceived = false;

    private UpdateListener updateFiscalInfoListener;

    private EverySecTimer timerGetFiscalInfo;
    private int getFiscalInfoTimerCounter;
    private boolean fastAutoPaymentEnabled;
    private float fastAutoPaymentBankCardSum;

    private RouteFromTM routeFromTM;
    private static boolean isLastRouteCalculated = false;
    private boolean isLastRouteWaiting;

    private void loadTariffFile() {
        tariff = (Tariff) Utils.loadFileBySerializable("CurrentTariff.script");
        //сохраненный тариф подходит к текущему заказу?
        if ( tariff != null && tariff.id != orderData.tariffID ) tariff = null;   
    }
    
    private void loadFiscalInfoFile() {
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
      if (this.zones != null) {
    	  return zones.getByCoords(lat, lon);
      }
      else {
    	  return null;
      }
    }

    private City getCityByCoords(double lat, double lon) {
      if (cities == null) return null;
      //ищем город, в котором есть текущая точка
      for (City city : cities)
        if (Utils.isPointInPolygon(city.points, lat, lon)) return city;
      return null;
    }

    public void newButton(String name) {
      TariffButton tbaddbtn = new TariffButton(name);
      this.tariffButtons.add(tbaddbtn);
    }
    
    public int onClickTariffButton(int b) {
      if (this.tariffButtons.isCanOnClick(b)) {
          this.tariffButtons.setIndexLastSelectButton(b);
          this.getScriptManager().runVM("ButtonClick");
      }
      return b;
    }

    //-----------------------------------------------------------------------------------------

    public void orderRecalcSumParts() {
        this.orderRecalcSumParts(this.getTotalSum());
    }

    public void orderRecalcSumParts(float sum) {
        {
            // получем настройки расчета из текущего заказа (актуальные) 
            // передаем их в orderData 
            OrderListItem order = Orders.getCurrentOrder();
            if (order != null) {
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

        if (this.orderData.yandexCreditCardPayment) {
            this.yandexBankCardSum = sum;
            this.orderData.cashlessSum = 0;
            this.orderData.bonusSum = 0;
            this.orderData.cashSum = 0;
        } else {
            // 1 - баланс бонусов, доступный для оплаты
            float bonusBalance;
            boolean manualClickTop = this.orderData.clientUseBonus;
            boolean useBonusSum = this.orderData.isCanUseBonus();
            if (this.orderData.isMarketOrder() && this.orderData.marketBonusSum > 0) {
                manualClickTop = true;
                bonusBalance = this.orderData.marketBonusSum;
            } else {
                bonusBalance = this.orderData.useMaxBonusSum ?
                        Math.min(this.orderData.clientBonusBalance, this.orderData.maxBonusSum) : this.orderData.clientBonusBalance;
            }

            float restSum = (float) (Math.rint((sum - this.bankCardSum - this.orderBankCardSum) * 100) / 100);

            if (manualClickTop && !this.orderData.cashless && useBonusSum) {
                if (this.orderData.cashlessSum > restSum) this.orderData.cashlessSum = restSum;
                restSum -= this.orderData.cashlessSum;
                this.orderData.bonusSum = Math.min(bonusBalance, restSum);
                if(this.orderData.bonusSum < 0)
                    this.orderData.bonusSum = 0;

                if (this.orderData.bonusSum > 0 && (this.orderData.useBonusSumRounding) && (this.orderData.bonusSumRounding > 0))

                    this.orderData.bonusSum = (int) (this.orderData.bonusSum / this.orderData.bonusSumRounding) * this.orderData.bonusSumRounding;

                restSum -= this.orderData.bonusSum;
            } else {
                // 2 - расчет суммы
                // 2.1 - сумма бонусами
                if (useBonusSum) {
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
        box.setTaximeterLog(this.loadLog());
        box.setBorderGuid(this.getOrderData().borderGUID);

        return box;
    }

    public void terminateOrder(final boolean isSuccess) {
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
                if (this.timerAutoClose.isLaunched()) this.timerAutoClose.stop();
                this.isShowingPrintAct = true;
                this.updateAllBillFragment();
            }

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
            closeOrder(isSuccess);
            this.updateAllBillFragment();
        }
    }

    public void closeOrder(boolean isSuccess) {
        // закрытие заказа на сервере
        this.setWaitingForFiscOperation(false);
        this.stopTimerGetFiscalInfo();
        this.sendOrder(isSuccess, this.isBorder());
    }

    public void sendOrder(boolean isSuccess, boolean isBorder) {
        Logger.info("sendOrder " + isSuccess + isBorder);
        this.setState(TaximeterState.Finish);

        long sendOrderTimeoutMs = this.isNeedWaitForDest(isBorder) ? 3000L : 0;

        new Handler() {
            public void handleMessage(Message msg) {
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
        return (
                (!isBorder && ServerSettings.isIdentifyAddressOnCoords()) ||
                        (isBorder && ServerSettings.isIdentifyAddressOnCoordsForBorder())
        ) && Utils.isEmpty(getOrderData().destAddress) ||
                (!isBorder && ServerSettings.isIdentifyAddressOnCoords() && Utils.isEmpty(getOrderData().sourceAddress));
    }

    //--------------------------

    public void playSoundById(int soundId) {
        SoundWrapper.getInstance().playResFile(soundId + ".s");
    }

    private void initSoundPlayRule(int ruleId) {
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
        this.getOrderData().factSourceAddress = new RoutePoint(this.getLat(), this.getLon(), Core.getServerCurrentTimeMillis());

        if (this.defineFactAddresses() || this.defineFactAddressesForBorder()) {

            RouteManager.getInstance().findNearestAddress(context, this.getOrderData().factSourceAddress.getGeoPoint(), new RouteManager.IAddressListener() {

                @Override
                public void onResult(String address) {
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
        this.orderData.borderGUID = UUID.randomUUID().toString();
        return this.orderData.borderGUID;
    }

    //-----------------Печать-----------------------------------------------------------------

    public boolean needWaitingForFiscalInfo() {
        if (ServerSettings.useBankCardFiscal() && this.getBankCardSum() <= 0)
            return false;

        if (this.cancelPrintCheckByDriver()) return false;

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
}
