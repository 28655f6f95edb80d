package ru.zenrenix.www.Network;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.TimeoutException;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.misc.DelayCounter;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.OrderBox;
import ru.zenrenix.www.misc.ParkingItem;
import ru.zenrenix.www.misc.ParkingOrder;
import ru.zenrenix.www.misc.PaymentInfo;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.RoutePoints;
import ru.zenrenix.www.misc.TaximeterState;
import ru.zenrenix.www.service.TMService;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.OrderStorage;
import ru.zenrenix.www.utils.Utils;

public class Network {
    private Socket tcp;
    private NetworkConnectSettings connectSettings;
    private static TMService tmService;
    private int countMsgId;
    private boolean ignoreNextOrderAnotherDriverMsg;
    private Handler clientAbsentHandler;
    private int disconectIncomingDataTime;

    private byte[] inBuffer;
    private String charsetName;

    private OrderListItem currentOrder; // Текущий заказ
    private int lastCrewsParkId;  // Идентификатор последнего запроса парка
    private int lastParkingReq; // Идентификатор последнего запроса диапазона заказов в очереди парка
    private final ParkingItem ordersWOParkParking; // для парковки "Заказы вне очередей"
    private final ParkingItem freePriorOrdersParking;

    private boolean isStopConnected;

    private boolean useDelayPingStatistics;
    private final DelayCounter delayCounterPing;

    private final ArrayList<BorderOrder> startBorderIndexesArray;

    public void start(TMService service) {
        Network.tmService = service;
        Preferences.connect();
        isStopConnected = false; // Если разрывы связи нет.
        if (Core.getSecondStart()) {
            Core.setSecondStart(false);

            ReadThread inThread = new ReadThread();
            inThread.setName("networkInThread");
            inThread.start();

            OutThread outThread = new OutThread();
            outThread.setName("networkOutThread");
            outThread.start();

            // начинаем раз в три секунды посылать ping
            SendPingHandler sendPingHandler = new SendPingHandler();
            sendPingHandler.sendEmptyMessageDelayed(0, 5000);

            // начинаем раз в минуту по расписанию посылать статистику
            DelayTimerHandler sendDelayHandler = new DelayTimerHandler();
            sendDelayHandler.sendEmptyMessageDelayed(0, 1000 * 60 * 1);

            if (ordersWOParkParking != null) {
                ordersWOParkParking.id = -1;
                ordersWOParkParking.name = Core.getString(R.string.s_no_parks);
                ordersWOParkParking.orders = new ParkingOrder[0];
            }

            if (freePriorOrdersParking != null) {
                freePriorOrdersParking.id = -2;
                freePriorOrdersParking.name = Core.getString(R.string.s_free_prior);
                freePriorOrdersParking.orders = new ParkingOrder[0];
            }
        }
    }

    public void stop() {
        isStopConnected = true;
    }

    public void disconnect() {
        Logger.debug("disconnect");

        try {
            tcp.shutdownInput();
        } catch (Exception e) {
        }

        recvCacheListener();
    }

    private void adjustInBuffer(int size) {
        if (inBuffer.length < size) {
            byte[] buffer = new byte[size];
            System.arraycopy(inBuffer, 0, buffer, 0, inBuffer.length);

            inBuffer = buffer;
        }
    }

    private class OutThread extends Thread implements Runnable {
        public void run() {
            while (true) {
                try {
                    while (outputStream == null || !isConnectionServer()) {
                        outMessages.clear();
                        sleep(500);
                    }

                    if (outMessages.isEmpty()) {
                        sleep(100);
                        continue;
                    }

                    writeOutMessage(outMessages.getFirst());
                    outMessages.removeFirst();
                } catch (Exception e) {
                    Logger.error("OutThread");
                    Logger.error(e);
                    outMessages.clear();
                }
            }
        }

        private void sleep(int delay) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
            }
        }

        private void writeOutMessage(OutMessage msg) throws IOException {
            outputStream.write(msg.getBuffer(), 0, msg.getSize());
        }
    }

    private class SendPingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (isConnectionServer()) {
                Network.getInstance().sendPing();

                long delay = SystemClock.uptimeMillis() - lastIncomingDataTime;
                if (lastIncomingDataTime != 0 && delay > socketDisconnectTimeout) {
                    disconnect();
                    Logger.error(new TimeoutException("Disconnect: socket timeout " + delay));
                }
            }

            resetTimer();

            removeMessages(0);
            sendEmptyMessageDelayed(0, 3000);
        }
    }

    private class DelayTimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (useDelayPingStatistics) {
                if (delayCounterPing.getTotalCount() > 0) {
                    Network.getInstance().sendStatistic(1);
                    delayCounterPing.clearCounters();
                }
            }
            removeMessages(0);
            sendEmptyMessageDelayed(0, 1000 * 60 * 1);
        }
    }

    private void resetTimer() {
        // После более чем 10 подряд проверок без связи и без активного заказа устройство перезагружается
        if (getConnectionServerState() == Enums.NetworkStateEnum.disconnected
                && tmService.getTaximeterData().getOrderState() == Enums.OrderState.None
                && Preferences.getIsResetDevice()
                && !isStopConnected) {
            disconectIncomingDataTime++;
            if (disconectIncomingDataTime > 10)
                Core.resetDevice();
        } else {
            disconectIncomingDataTime = 0;
        }
    }

    private void sendPing() {
        try {
            if (useDelayPingStatistics) {
                if (delayCounterPing != null)
                    delayCounterPing.addMsg(1); // добавляем точку отправки
            }
            writeOneByte((byte) 1);
        } catch (Exception e) {
        }
    }

    private void sendSavedOrders() {
        ArrayList<OrderBox> orderBoxes = OrderStorage.getInstance().loadOrderBoxes();

        if (orderBoxes != null && orderBoxes.size() > 0) {
            for (int i = 0; i < orderBoxes.size(); i++) {
                if (!OrderStorage.getInstance().msgIdExists(orderBoxes.get(i).getOrderMsgId())) {
                    if (orderBoxes.get(i).isBorder()) {
                        getInstance().sendBorderGuid(orderBoxes.get(i).getBorderGuid());
                        getInstance().sendTerminateBorder(orderBoxes.get(i));
                    } else {
                        getInstance().sendTerminateOrder(orderBoxes.get(i));
                    }
                }
            }
        }
    }

    private Boolean existInSavedBorderOrder(String orderUUID) {

        Boolean result = false;

        if (!orderUUID.isEmpty() && orderUUID.equals(getTaximeterData().lastBorderGUID))
            result = true;

        ArrayList<OrderBox> orderBoxes = OrderStorage.getInstance().loadOrderBoxes();

        if (!result && orderBoxes != null && orderBoxes.size() > 0) {

            for (int i = 0; i < orderBoxes.size(); i++) {
                if (orderBoxes.get(i).isBorder() && orderBoxes.get(i).getBorderGuid().equals(orderUUID)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    private void sendMsgId() {
        OutMessage msg = new OutMessage((short) 59, 4);
        msg.writeInt(countMsgId);
        write(msg);
    }

    private void sendVersion() {
        int len = 4 + 2 + 1;
        OutMessage msg = new OutMessage(len);

        byte osType = 0;
        byte appType = 3;
        byte isPhone = 0;
        msg.writeByte(osType);
        msg.writeByte(appType);
        msg.writeByte(isPhone);

        String appVersion = tmService.getString(R.string.app_version);  // Версия данного приложения
        int appVersionInt = Utils.stringVersionToHex(appVersion);
        msg.writeInt(appVersionInt);
        write(msg);
    }

    private void sendProtoVersion() {
        int len = 3;
        OutMessage msg = new OutMessage(len);
        byte proto = 5;
        int protoVer = 0x300;
        msg.writeByte(proto);
        msg.writeShort(protoVer);
        write(msg);
    }

    private void sendExtraProtoVersion() {
        int len = 4;
        OutMessage msg = new OutMessage((short) 1, len);
        int extraProtoVerInt = 202;
        msg.writeInt(extraProtoVerInt);
        write(msg);
    }

    private void sendAuth() {
        if (connectSettings.getCarId() != 0) {
            int len = 4;
            OutMessage msg = new OutMessage((short) 72, len);
            msg.writeInt(connectSettings.getCarId());
            write(msg);
        }

        int len = 9;
        OutMessage msg = new OutMessage(len);
        byte secType = 4;
        msg.writeByte(secType);
        int loginHash = connectSettings.getLogin();
        msg.writeInt(loginHash);
        int pwdHash = connectSettings.getPasswordHash();
        msg.writeInt(pwdHash);
        write(msg);
    }

    private void sendMarketsReq() {
        OutMessage msg = new OutMessage((short) 106, 0);
        writeCache(msg);
    }

    private void sendMarketTariffsReq() {
        OutMessage msg = new OutMessage((short) 89, 0);
        writeCache(msg);
    }

    private void sendMarketTariffsReq(int marketId, int crewId) {
        OutMessage msg = new OutMessage((short) 89, 8);
        msg.writeInt(marketId);
        msg.writeInt(crewId);
        write(msg);
    }

    private void sendZonesReq() {
        OutMessage msg = new OutMessage((short) 91, 0);
        writeCache(msg);
    }

    private void sendZonePathsReq() {
        OutMessage msg = new OutMessage((short) 92, 0);
        writeCache(msg);
    }

    private void sendOrderParamsReq() {
        OutMessage msg = new OutMessage((short) 101, 0);
        writeCache(msg);
    }

    private void sendCrewStatesReq() {
        OutMessage msg = new OutMessage((short) 30, 0);
        write(msg);
    }

    public void sendGetOrderInQueue(int orderId) {
        OutMessage msg = new OutMessage((short) 86, 4);
        msg.writeInt(orderId);
        writeCache(msg);
    }

    public void sendParkingRegister(int parkingId) {
        OutMessage msg = new OutMessage(5);
        byte subcode = 9;
        msg.writeByte(subcode);
        msg.writeInt(parkingId);
        Core.getInstance().myParkingPosition = -1;
        writeCache(msg);
    }

    public void sendParkInfoReq(int parkingId) {
        OutMessage msg = new OutMessage(5);
        byte subcode = 8;
        msg.writeByte(subcode);
        msg.writeInt(parkingId);
        lastCrewsParkId = parkingId;
        writeCache(msg);
    }

    public void sendParkingOrdersReq(int parkingId) {
        OutMessage msg = new OutMessage(5);
        byte subcode = 10;
        msg.writeByte(subcode);
        msg.writeInt(parkingId);
        if (ServerSettings.getExtraProtoVersion() <= 99)
            lastParkingReq = parkingId;
        write(msg);
    }

    public void sendSetCrewState(int state) {
        OutMessage msg = new OutMessage((short) 31, 4);
        msg.writeInt(state);
        writeCache(msg);
    }

    public void sendGetOrder(OrderListItem order, byte marketId) {
        OutMessage msg = new OutMessage(6);
        byte subCode = 11;
        msg.writeByte(subCode);
        msg.writeInt(order.id);
        msg.writeByte(marketId);
        writeCache(msg);
        currentOrder = order;
    }

    public void sendGetPreOrder(int preOrderId) {
        OutMessage msg = new OutMessage(5);
        byte subCode = 24;
        msg.writeByte(subCode);
        msg.writeInt(preOrderId);
        writeCache(msg);
        ignoreNextOrderAnotherDriverMsg = true;
    }

    public void sendGetMyPreOrder(int orderId) {
        OutMessage msg = new OutMessage((short) 288, 4);
        msg.writeInt(orderId);
        writeCache(msg);
    }

    public void sendConfirmIncomingOrder(OrderListItem orderListItem, byte marketId) {
        OutMessage msg = new OutMessage(6);
        byte subcode = 21;
        msg.writeByte(subcode);
        msg.writeByte(marketId);
        msg.writeInt(orderListItem.id);
        writeCache(msg);
        currentOrder = orderListItem;
    }

    public void sendAtPlace() {
        writeOneByteCache((byte) 28);
    }

    public void sendCancelOrder(boolean isFromPreOrdersList, int orderId, int reason, String reasonStr) {
        int lenHead;
        int len = 0;
        if (reason > 0) {
            lenHead = 4;
            if (!reasonStr.equals("")) {
                lenHead += 4 + OutMessage.stringLength(reasonStr, charsetName);
            }
            len += lenHead + 7;
        } else {
            lenHead = 0;
        }

        if (isFromPreOrdersList)
            len += 11;
        else
            len += 5;

        OutMessage msg = new OutMessage(len);

        if (reason > 0) {
            msg.prepareUniMsgHead((short) 235, lenHead);
            msg.writeInt(reason);
            if (!reasonStr.equals("")) {
                msg.writeString(reasonStr, charsetName);
            }
        }

        if (isFromPreOrdersList) {
            msg.prepareUniMsgHead((short) 43, 4);
            msg.writeInt(orderId);
        } else {
            byte subcode = 12;
            msg.writeByte(subcode);
            msg.writeInt(orderId);
        }

        writeCache(msg);
    }

    public void sendClientAbsent(Handler handler) {
        writeOneByteCache((byte) 32);
        clientAbsentHandler = handler;
    }

    public void sendInside() {
        writeOneByteCache((byte) 29);
    }

    public void sendTaximeterState(TaximeterState state) {
        OutMessage msg = new OutMessage((short) 9, 1);
        byte value = (byte) (state.isStarted() ? 1 : 0);
        msg.writeByte(value);
        writeCache(msg);
    }

    public void sendTerminateOrder(OrderBox orderBox) {
        int len = 0;
        int fullLen;

        if (ServerSettings.isIdentifyAddressOnCoords()) {
            sendOrderAddress(orderBox);
        }

        OutMessage msg = new OutMessage(len);

        if (ServerSettings.getExtraProtoVersion() >= 91) {
            ArrayList<PaymentInfo> payments = orderBox.getCashlessPayment();
            for (PaymentInfo payment : payments)
                sendPaymentInfo(orderBox.getOrderId(), payment);
        } else {
            ArrayList<PaymentInfo> payments = orderBox.getCashlessPayment();
            sendCashlessPayment(msg, orderBox.getOrderId(), payments);
        }

        int lenOrderTaximeterLog = 0;
        if (orderBox.getTaximeterLog().length() > 0) {
            if (getTaximeterData().taximeterLogIsUsed) {
                lenOrderTaximeterLog = OutMessage.stringLength(orderBox.getTaximeterLog(), charsetName) + 15;
            }
        }

        int len2 = OutMessage.stringLength(orderBox.getOrderBillExtra(), charsetName) + 15;

        fullLen = 82 + lenOrderTaximeterLog + len2 + 55;

        msg.adjustOutBuffer(fullLen);

        msg.prepareUniMsgHead((short) 109, 6 * 4);
        msg.writeInt(orderBox.getOrderId());
        msg.writeFloat(orderBox.getCashSum());
        msg.writeFloat(orderBox.getCashlessSum());
        msg.writeFloat(orderBox.getBonusSum());
        msg.writeFloat(orderBox.getBankCardSum());
        msg.writeFloat(orderBox.getSum());

        msg.prepareUniMsgHead((short) 238, 4 + 4);
        msg.writeInt(orderBox.getOrderId());
        msg.writeFloat(orderBox.getCostForDriver());

        msg.prepareUniMsgHead((short) 136, 4);
        msg.writeInt(orderBox.getTariffId());

        msg.prepareUniMsgHead((short) 103, 8);
        msg.writeInt(0);
        int finishTime = Utils.date2UnixTime(new Date(orderBox.getFinishTime()));
        msg.writeInt(finishTime);

        byte successFlag = 14;
        msg.writeByte(successFlag);

        if (orderBox.getUseOnlyOperSum() == false) {
            float totalSum = orderBox.getTotalSum();
            msg.writeFloat(totalSum);
        } else {
            float totalSum = -1;
            msg.writeFloat(totalSum);
        }

        byte success = (byte) (orderBox.getOrderSuccess() ? 1 : 0);
        msg.writeByte(success);

        msg.writeInt(orderBox.getOrderId());

        if (orderBox.getTaximeterLog().length() > 0) {
            if (getTaximeterData().taximeterLogIsUsed) {
                int orderTaxiMetrLogSzStr = OutMessage.stringLength(orderBox.getTaximeterLog(), charsetName);
                msg.prepareUniMsgHead((short) 216, 8 + orderTaxiMetrLogSzStr);
                msg.writeInt(orderBox.getOrderId());
                msg.writeString(orderBox.getTaximeterLog(), charsetName);
            }
        }

        int rlSzStr = OutMessage.stringLength(orderBox.getOrderBillExtra(), charsetName);
        msg.prepareUniMsgHead((short) 65, 8 + rlSzStr);
        msg.writeInt(orderBox.getOrderId());
        msg.writeString(orderBox.getOrderBillExtra(), charsetName);

        msg.prepareUniMsgHead((short) 6, 48);
        msg.writeInt(orderBox.getOrderId());
        msg.writeFloat((float) orderBox.getOrderTripDistance());
        for (int i = 0; i < 5 * 4; i++)
            msg.writeByte((byte) 0x00);
        msg.writeInt((int) orderBox.getOrderTripTime());
        for (int i = 0; i < 16; i++)
            msg.writeByte((byte) 0x00);

        writeCache(msg, orderBox);
    }

    public void sendStartBorderOrder(int orderId, int tariffId, long tripStartTime, String borderGUID) {
        OutMessage msg = new OutMessage(36);

        msg.prepareUniMsgHead((short) 103, 8);
        int tripStartTime1 = Utils.date2UnixTime(new Date(tripStartTime));
        msg.writeInt(tripStartTime1); // дата начала поездки (unix)
        int tripFinishTime1 = 0; // не определена ==0
        msg.writeInt(tripFinishTime1); // дата окончания поездки (unix)

        msg.prepareUniMsgHead((short) 136, 4);
        msg.writeInt(tariffId);

        byte protoCode = 41; //0x29
        msg.writeByte(protoCode);
        byte swFlags = 0;
        msg.writeByte(swFlags);

        int tariffId1 = orderId;
        msg.writeInt(tariffId1);

        float crewTariffIdOrCash = 0;
        msg.writeFloat(crewTariffIdOrCash);

        int messageId = writeCache(msg);
        if (startBorderIndexesArray != null) {
            Iterator<BorderOrder> iter = startBorderIndexesArray.iterator();

            while (iter.hasNext()) {
                BorderOrder borderIndexes = iter.next();

                if (borderIndexes.getMessageId() == messageId)
                    iter.remove();
            }

            BorderOrder borderIndexes = new BorderOrder(messageId, borderGUID);
            startBorderIndexesArray.add(borderIndexes);
        }
    }

    public void sendTerminateBorder(OrderBox orderBox) {
        int len = 0;
        int len1 = 0;
        int fullLen = 0;

        if (ServerSettings.isIdentifyAddressOnCoordsForBorder()) {
            sendOrderAddress(orderBox);
        }

        OutMessage msg = new OutMessage(len);

        if (ServerSettings.getExtraProtoVersion() >= 91) {
            ArrayList<PaymentInfo> payments = orderBox.getCashlessPayment();
            for (PaymentInfo payment : payments)
                sendPaymentInfo(-1, payment);
        } else {
            ArrayList<PaymentInfo> payments = orderBox.getCashlessPayment();
            sendCashlessPayment(msg, -1, payments);
        }

        int lenOrderTaximeterLog = 0;
        if (orderBox.getTaximeterLog().length() > 0) {
            if (getTaximeterData().taximeterLogIsUsed) {
                lenOrderTaximeterLog = OutMessage.stringLength(orderBox.getTaximeterLog(), charsetName) + 15;
            }
        }

        int len2 = OutMessage.stringLength(orderBox.getOrderBillExtra(), charsetName) + 15;

        len = 80;
        if (orderBox.isBorder() && orderBox.getBorderGuid().length() > 0) {
            len1 += OutMessage.stringLength(orderBox.getBorderGuid(), charsetName) + 11;
        }
        len1 += 10;

        fullLen = len + len1;

        fullLen += lenOrderTaximeterLog + len2 + 55;

        msg.adjustOutBuffer(fullLen);

        msg.prepareUniMsgHead((short) 109, 6 * Integer.BYTES);
        msg.writeInt(orderBox.getOrderId());
        msg.writeFloat(orderBox.getCashSum());
        msg.writeFloat(orderBox.getCashlessSum());
        msg.writeFloat(orderBox.getBonusSum());
        msg.writeFloat(orderBox.getBankCardSum());
        msg.writeFloat(orderBox.getSum());

        msg.prepareUniMsgHead((short) 238, Integer.BYTES + Float.BYTES);
        msg.writeInt(orderBox.getOrderId());
        msg.writeFloat(orderBox.getCostForDriver());

        msg.prepareUniMsgHead((short) 136, 4);
        msg.writeInt(orderBox.getTariffId());

        msg.prepareUniMsgHead((short) 17, Byte.BYTES);
        byte success = (byte) (orderBox.getOrderSuccess() ? 1 : 0);
        msg.writeByte(success);

        msg.prepareUniMsgHead((short) 103, 2 * Integer.BYTES);
        int startTime = Utils.date2UnixTime(new Date(orderBox.getStartTime()));
        msg.writeInt(startTime);
        int finishTime = Utils.date2UnixTime(new Date(orderBox.getFinishTime()));
        msg.writeInt(finishTime);

        if (orderBox.isBorder() && orderBox.getBorderGuid().length() > 0) {
            msg.prepareUniMsgHead((short) 248, Integer.BYTES + OutMessage.stringLength(orderBox.getBorderGuid(), charsetName));
            msg.writeString(orderBox.getBorderGuid(), charsetName);
        }

        byte protoCode = 41; //0x29
        msg.writeByte(protoCode);
        byte swFlags = 1;
        msg.writeByte(swFlags);
        int tariffID = orderBox.getBorderTariffType();
        msg.writeInt(tariffID);

        float totalSum = orderBox.getTotalSum();
        msg.writeFloat(totalSum);

        if (orderBox.getTaximeterLog().length() > 0) {
            if (getTaximeterData().taximeterLogIsUsed) {
                int orderTaxiMetrLogSzStr = OutMessage.stringLength(orderBox.getTaximeterLog(), charsetName);
                msg.prepareUniMsgHead((short) 216, 8 + orderTaxiMetrLogSzStr);
                msg.writeInt(-1);
                msg.writeString(orderBox.getTaximeterLog(), charsetName);
            }
        }

        int rlSzStr = OutMessage.stringLength(orderBox.getOrderBillExtra(), charsetName);
        msg.prepareUniMsgHead((short) 65, 8 + rlSzStr);
        msg.writeInt(-1);          // order id not used here
        msg.writeString(orderBox.getOrderBillExtra(), charsetName);

        msg.prepareUniMsgHead((short) 6, 48);
        msg.writeInt(-1);
        msg.writeFloat((float) orderBox.getOrderTripDistance());
        for (int i = 0; i < 5 * 4; i++)
            msg.writeByte((byte) 0x00);
        msg.writeInt((int) orderBox.getOrderTripTime());
        for (int i = 0; i < 16; i++)
            msg.writeByte((byte) 0x00);

        writeCache(msg, orderBox);
    }

    private void sendOrderAddress(OrderBox orderBox) {

        RoutePoint src = orderBox.getSource();
        RoutePoint dst = orderBox.getDestination();
        RoutePoints stopPoints = orderBox.getStops();

        int len = 4;
        for (int i = 0; i < stopPoints.size(); i++)
            len += OutMessage.stringLength(stopPoints.get(i).name, charsetName) + 20;

        len = OutMessage.stringLength(src.name, charsetName) + 16 +
                OutMessage.stringLength(dst.name, charsetName) + 8 +
                len;

        OutMessage msg = new OutMessage((short) 170, len);

        msg.writeString(src.name, charsetName);
        msg.writeFloat((float) src.lat);
        msg.writeFloat((float) src.lon);

        msg.writeString(dst.name, charsetName);
        msg.writeFloat((float) dst.lat);
        msg.writeFloat((float) dst.lon);

        msg.writeInt(stopPoints.size());
        for (int i = 0; i < stopPoints.size(); i++) {
            RoutePoint stopPoint = stopPoints.get(i);

            msg.writeString(stopPoint.name, charsetName);
            msg.writeFloat((float) stopPoint.lat);
            msg.writeFloat((float) stopPoint.lon);

            int pointTime = Utils.date2UnixTime(new Date(stopPoint.time));
            msg.writeInt(pointTime);
        }

        for (int i = 0; i < stopPoints.size(); i++)
            msg.writeInt(orderBox.getStopDuration(i));

        writeCache(msg);
    }

    private void sendMessage(String user, String message) { // Чат
        String chat_message = user + ":" + message;
        int chat_message_len = OutMessage.stringLength(chat_message, charsetName);
        int msg_len = 3 + chat_message_len;
        OutMessage msg = new OutMessage(msg_len);
        byte u_code = 15;
        msg.writeByte(u_code);
        msg.writeString(2, chat_message, charsetName);
        writeCache(msg);
    }

    public void sendNewsListReq() {
        OutMessage msg = new OutMessage((short) 52, 0);
        write(msg);
    }

    public void sendNewsItemReq(int newsId) {
        OutMessage msg = new OutMessage((short) 53, 4);
        msg.writeInt(newsId);
        writeCache(msg);
    }

    public void sendShiftPlanReq(int crew_id) {
        OutMessage msg = new OutMessage((short) 13, 4);
        msg.writeInt(crew_id);
        writeCache(msg);
    }

    public void sendBuyShift(int plan_id) {
        OutMessage msg = new OutMessage((short) 14, 4);
        msg.writeInt(plan_id);
        writeCache(msg);
    }
}
