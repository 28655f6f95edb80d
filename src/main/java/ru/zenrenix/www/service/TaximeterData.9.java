package ru.zenrenix.www.service;

import ru.zenrenix.www.Bill.BillItems;
import ru.zenrenix.www.Core;
import ru.zenrenix.www.EverySecTimer;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.OrderData;
import ru.zenrenix.www.printer.FiscalOperation;
import ru.zenrenix.www.printer.PrinterManager;
import ru.zenrenix.www.script.VMListRepository;
import ru.zenrenix.www.utils.Utils;

public class TaximeterData {

    private VMListRepository listRep;

    private OrderData orderData;

    private EverySecTimer timerGetFiscalInfo;
    private int getFiscalInfoTimerCounter;
    public boolean fiscalInfoReceived;
    private FiscalOperation fiscalOperationInfo;
    private boolean waitingForFiscOperation; //ждём фискальной операции
    private boolean orderTerminateByDriver;
    private boolean isShowingPrintAct;

    private EverySecTimer calcRouteTimer;
    private int calcRouteTimerCounter;
    private boolean useCalcTMRoute;

    public boolean isFiscal() {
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
        fiscalOperationInfo.setFiscalOperationInfo(getOrderId(), fiscOper);
        Utils.saveFileBySerializable("fiscal_oper.dat", fiscalOperationInfo);
        fiscalInfoReceived=true;
    }

    public FiscalOperation getFiscalOperationInfo() {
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
        return (fiscalInfoReceived && orderData.fiscalStatus.isCompleted()) ||
                orderData.fiscalStatus.isError() ||
                getFiscalInfoTimerCounter >= ServerSettings.waitFiscalDataTimeout();
    }

    public String getQrCode() {
        if (fiscalOperationInfo == null) return "";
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

    private int isPrintFiscalCheckId;

    private boolean fastAutoPaymentEnabled;
    public boolean getFastAutoPaymentEnabled() {
        return this.fastAutoPaymentEnabled;
    }

    private boolean printCheckManuallyChecked; // Флажок ПЕЧАТАТЬ ЧЕК
    public void setPrintCheckManuallyChecked(boolean flag) {
        printCheckManuallyChecked = flag;
    }
    public boolean getPrintCheckManually() {return printCheckManuallyChecked;}

    public boolean getCalcByTaximeter() {
        if (listRep == null) return true;
        return listRep.getCalcByTaximeter();
    }

    public boolean getFieldCalcByTaximeterIsNull() {
        if (listRep == null) return true;
        return listRep.getFieldCalcByTaximeterIsNull();
    }


    private static boolean isLastRouteCalculated; //результат успешного последнего расчёта маршрута
    private boolean isLastRouteWaiting; //ждём последнего расчёта маршрута

    // Возвращает false, пока идёт ожидание расчёта маршрута в ТМ
    public boolean calcOrderAndShowBill(Boolean isDriverOrReadClient) {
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
        if (calcRouteTimer != null && calcRouteTimer.isLaunched()) {
            end = endIfLaunched;
        } else finishTaximeterWorking();

        return end;
    }

    private static class StartStopModeTime {
        StartStopModeTime(int orderId) {
            time = Core.getServerCurrentTimeMillis();
            this.orderId = orderId;
        }
        StartStopModeTime(int orderId, long time) {
            this.time = time;
            this.orderId = orderId;
        }
        private int orderId;
        private long time;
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
            } else {
                return 0;
            }
        }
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

    private class TempString {
        String name;
        String value;
    }
    private class TempInteger {
        String name;
        int value;
    }

    private class MoreString {
        int index;
        String text;
    }

    public BillItems getBillItems() {
        return new BillItems(orderData.cashSum, getBankCardSum(),
                orderData.getCashlessSum(), orderData.bonusSum,
                orderData.getCashlessSumForBill(), getSumStr(), isVisibleBonusRow(),
                isVisibleBankCardRow(), getAutoPaymentStatus(), getShowingPrint(),
                isUseAutoPayment(), getPrintCheckManually(),
                needShowCloseDialog(),
                tpOrderWasPaid());
    }
}
