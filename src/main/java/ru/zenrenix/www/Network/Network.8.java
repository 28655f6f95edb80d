package ru.zenrenix.www.Network;

import android.os.Bundle;
import android.os.Handler;

import java.io.IOException;
import java.util.ArrayList;
import ru.zenrenix.www.OrderList;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Shift.Shift;
import ru.zenrenix.www.Storage.Shift.ShiftList;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.OrdersHistoryList;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.service.TMService;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.OrderStorage;
import ru.zenrenix.www.utils.Utils;

public class Network {

	private static TMService tmService;

	private String			charsetName;

	private int lastParkingReq;

	private int curOrderShowDelay;

	private String			curBorderGuid;

	private OrderList	  parkingOrders;

	private ArrayList<TMDriverClasses.CarListItem>	  parkingCrews;

	private byte curOrderState;


    private OrderListItem				currentOrder;           //Текущий заказ


    private boolean ignoreNextOrderAnotherDriverMsg;
    private boolean ignoreNextOrderCancelDispMsg;



    private Handler	orderGetedHandler; //Если заказ получен, воспринимается как получение заказа
    private Handler	priorOrderCancelDrvHandler; //Операция отмены пред.заказа

    private ShiftList shiftsPlanList;
    private ShiftList shiftsHistList;
    private int shiftsHistPage;
    private int shiftsHistPageCount;
    private OrdersHistoryList ordersHistoryList;

    //Тип данных, к которым привязывается полученное сообщение
    private Enums.MeetOrderExtraInfoForEnum meetOrderExtraInfoFor;

		private byte[] inBuffer;

    private void recvParkingOrders() throws IOException {
        Logger.debug ("recvParkingOrders");
        meetOrderExtraInfoFor = Enums.MeetOrderExtraInfoForEnum.PARKING_ORDERS;
        parkingOrders = new OrderList (lastParkingReq);

        //кол-во заказов(2b) | длина сообщения(4b)
        readBuffer(inBuffer, 6);
        int orderCount = Utils.ByteaToShort(inBuffer, 0);
        int msgLen = Utils.ByteaToInt(inBuffer, 2);
        int msgPos = 0;

        msgLen += orderCount * 4;
        adjustInBuffer(msgLen);
        readBuffer(inBuffer, msgLen);

        for (int i = 0; i < orderCount; i++ ) {
            OrderListItem order = new OrderListItem();
            order.id = Utils.ByteaToInt(inBuffer, msgPos);
            parkingOrders.add(order);
            msgPos += 4;
        }
        String txtMsg = Utils.ByteaToString(inBuffer, msgPos, msgLen - msgPos,charsetName);
        msgPos = 0;
        for (int i = 0; i < orderCount; i++ ) {
            StringBuilder str = new StringBuilder();

            while (msgPos < txtMsg.length() && txtMsg.charAt(msgPos) != 4) {
                str.append(txtMsg.charAt(msgPos));
                msgPos++;
            }
            msgPos++;
            OrderListItem order = (OrderListItem) parkingOrders.getList().get(i);
            order.parseOrder(str.toString());
            parkingOrders.getList().set(i, order);
        }

        if (orderCount == 0){
            Bundle bundle = new Bundle();
            bundle.putSerializable("orders", parkingOrders);
            sendDataHandler(8, bundle);
        }

    }


    private void recvParkCars() throws IOException {

        readBuffer(inBuffer, 2);
        int msgLen = Utils.ByteaToShort(inBuffer,0);
        adjustInBuffer(msgLen);
        readBuffer(inBuffer, msgLen);
        String txtMsg = Utils.ByteaToString(inBuffer, 0, msgLen,charsetName);

        if (parkingCrews == null) parkingCrews = new ArrayList<>();

        boolean isEmpty = parkingCrews.isEmpty();


        msgLen = 0;
        int iter = 0;
        while (msgLen < txtMsg.length()) {
            int i = msgLen;
            while ((i < txtMsg.length()) && (txtMsg.charAt(i) != 4)) {
                i++;
            }
            // последний символ 0x01 означает, что экипаж на связи
            boolean online = txtMsg.charAt(i - 1) == 0x01;
            String strName = txtMsg.substring(msgLen, i - (online ? 1 : 0));
            if (isEmpty){
                parkingCrews.add(new TMDriverClasses.CarListItem(iter, strName, online));
            }else {
                parkingCrews.get(iter).id = iter;
                parkingCrews.get(iter).name = strName;
                parkingCrews.get(iter).online = online;
            }
            msgLen = i + 1;
            iter++;
        }
        sendDataHandler(45);
    }


    private void recvIncomingOrder() throws IOException {
        Logger.debug("recvIncomingOrder");
        meetOrderExtraInfoFor = Enums.MeetOrderExtraInfoForEnum.INCOMING_ORDER;

        int orderId;
        int msgLen;
        boolean exists = false;

        //ид заказа(4b)|размер инф.(4b)|код статусной группы(1b)|время показа заказа(1b)
        readBuffer(inBuffer, 4 + 4 + 1 + 1);
        orderId = Utils.ByteaToInt(inBuffer, 0);
        msgLen = Utils.ByteaToInt(inBuffer, 4);
        curOrderState = inBuffer[8];
        curOrderShowDelay = inBuffer[9] & 0xFF;

        readBuffer(inBuffer, msgLen);
        String orderInfoStr = Utils.ByteaToString(inBuffer, 0, msgLen,charsetName);

        curBorderGuid = "";

        // В состоянии Border входящий заказ не обрабатывается
        if (tmService.getTaximeterData().getOrderState() == Enums.OrderState.Border){
             return;
        }

        if ((currentOrder != null) && (currentOrder.id == orderId) &&
                tmService.getTaximeterData().getOrderState().isNone())
            exists = true;

        if (exists) {
            String prevSourceAddr = currentOrder.sourceAddress;
            String prevDestAddr = currentOrder.destAddress;
            int prevSourceTime = currentOrder.sourceTime;
            String prevCounterName = currentOrder.counterName;
            String prevCounterTariff = currentOrder.counterTariff;
            String prevComments = currentOrder.comments;
            String prevCustomerName = currentOrder.customer;
            String prevCustomerPhone = currentOrder.clientPhone;

            currentOrder.parseOrder(orderInfoStr);

            if (!prevSourceAddr.equals(currentOrder.sourceAddress)
                    || !prevDestAddr.equals(currentOrder.destAddress)
                    || prevSourceTime != currentOrder.sourceTime
                    || !prevCounterName.equals(currentOrder.counterName)
                    || !prevCounterTariff.equals(currentOrder.counterTariff)
                    || !prevComments.equals(currentOrder.comments)
                    || !prevCustomerName.equals(currentOrder.customer)
                    || !prevCustomerPhone.equals(currentOrder.clientPhone))
                sendDataHandler(51);
        }

        if (!exists && !OrderStorage.getInstance().orderExists(orderId)) {
            currentOrder = new OrderListItem();
            currentOrder.id = orderId;
            currentOrder.parseOrder(orderInfoStr);

            //подтверждение
            writeOneByte((byte) 20);
        }
    }

    //Маршрут заказа: данные читаются и не используются
    private void recvOrderRoute() throws IOException{
        readBuffer(inBuffer, 4+4);
        int adrCount = Utils.ByteaToInt(inBuffer, 4);
        readBuffer(inBuffer, adrCount * 4 * 2);
    }


			
	private void recvOrderCancelDisp() throws IOException{
	    readBuffer(inBuffer, 4);
        writeOneByte((byte) 19);
        if(ignoreNextOrderCancelDispMsg == false)
			sendDataHandler(15);
		else
			ignoreNextOrderCancelDispMsg = false;
	}

	private void recvGetOrder() {
		//Если есть обработчик того что заказ получен
		if(orderGetedHandler != null){
			orderGetedHandler.sendEmptyMessage(0);
			orderGetedHandler = null;
		}
	}

	//Водитель принял заказ
	private void recvOrderAccepted() throws IOException {
        //I4:Code
        readBuffer(inBuffer, 4);
        sendDataHandler(25);
        writeOneByte((byte) 13);
	}


	//Диспетчер отправил сообщение
	private void recvMessage() throws IOException {

        readBuffer(inBuffer, 2);
		int len = Utils.ByteaToShort(inBuffer, 0);
		adjustInBuffer(len);
        readBuffer(inBuffer, len);
        String txtMsg = Utils.ByteaToString(inBuffer, 0, len, charsetName);

        Bundle bundle = new Bundle();
        bundle.putString("message", txtMsg);

        sendDataHandler(27, bundle);
		writeOneByte((byte) 18);
	}


    private void recvExtraShiftsPlan() {

        int religiousCode = Utils.ByteaToInt(inBuffer, 0);
        int shiftsCount = Utils.ByteToInt(inBuffer[4]);
        int pos = 5;

        shiftsPlanList = new ShiftList(religiousCode, shiftsCount);
        Shift shift;
        for (int i = 0; i < shiftsCount; i++) {
            shift = new Shift();
            shift.shiftID = Utils.ByteaToInt(inBuffer, pos);
            pos += 4;
            int strLen = inBuffer[pos] & 0xff;
            pos++;
            shift.name = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
            pos += strLen;
            shift.startTime = Utils.ByteaToInt(inBuffer, pos);
            pos += 4;
            shift.finishTime = Utils.ByteaToInt(inBuffer, pos);
            pos += 4;
            shift.cost = Utils.ByteaToFloat(inBuffer, pos);
            pos += 4;
            shift.type = inBuffer[pos];
            pos++;
            shift.status = -1;
            shiftsPlanList.add(shift);
        }
    }

    private void recvExtraShiftsPlanExtraInfo() {
        int shiftsCount = Utils.ByteToInt(inBuffer[0]);
        int pos = 1;

        for (int i = 0; i < shiftsCount; i++) {
            int shiftId = Utils.ByteaToInt(inBuffer, pos);
            pos += 4;
            Shift shift = shiftsPlanList.getById(shiftId);

            if (shift != null) {
                shift.smenType = inBuffer[pos];
                pos++;
                shift.smenLength = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("val1", shiftsPlanList);
        sendDataHandler(31, bundle);
    }

    private void recvExtraBuyShift() {
        int result = inBuffer[0];
        int shiftId = -1;

        if (ServerSettings.isUseShiftsForSelect()) shiftId = Utils.ByteaToInt(inBuffer, 1);

        Bundle bundle = new Bundle();
        bundle.putInt("result", result);
        bundle.putInt("shiftId", shiftId);

        sendDataHandler(33, bundle);
    }


    private void recvExtraShiftHistory() {

        shiftsHistPage = inBuffer[0];
        shiftsHistPageCount = inBuffer[1];
        int shiftsCount = Utils.ByteToInt(inBuffer[2]);
        int pos = 3;

        if (shiftsHistPage==0 || shiftsHistList==null )shiftsHistList = new ShiftList(shiftsCount);
        Shift shift;
        for (int i = 0; i < shiftsCount; i++) {
            shift = new Shift();
            shift.shiftID = Utils.ByteaToInt(inBuffer, pos);
            pos += 4;
            int strLen = inBuffer[pos] & 0xff;
            pos++;
            shift.name = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
            pos += strLen;
            shift.startTime = Utils.ByteaToInt(inBuffer, pos);
            pos += 4;
            shift.finishTime = Utils.ByteaToInt(inBuffer, pos);
            pos += 4;
            shift.cost = Utils.ByteaToFloat(inBuffer, pos);
            pos += 4;
            shift.status = inBuffer[pos];
            pos++;
            shiftsHistList.addOrReplace(shift);
        }

        if (shiftsHistPage < shiftsHistPageCount - 1) {
            getInstance().sendShiftHistReq(shiftsHistPage + 1);
        }
    }


    private void recvExtraShiftsHistoryExtraInfo() {
        int shiftsCount = Utils.ByteToInt(inBuffer[0]);
        int pos = 1;

        for (int i = 0; i < shiftsCount; i++) {
            int shiftId = Utils.ByteaToInt(inBuffer, pos);
            pos += 4;

            Shift shift = shiftsHistList.getById(shiftId);

            if (shift != null) {
                shift.smenType = inBuffer[pos];
                pos++;

                shift.smenLength = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
            }
        }

        // последняя страница или страниц нет
        if ((shiftsHistPage == shiftsHistPageCount - 1) || (shiftsHistPageCount == 0))
        {
            Bundle bundle = new Bundle();
            bundle.putSerializable("val1", shiftsHistList);
            sendDataHandler(32, bundle);
        }
    }


    private void recvExtraSellShift() {
        int result = inBuffer[0];

        Bundle bundle = new Bundle();
        bundle.putInt("result", result);

        this.sendDataHandler(34, bundle);
    }


    private void recvUseShifts() {
        boolean useShifts = inBuffer[0] == 1;

        Bundle bundle = new Bundle();
        bundle.putBoolean("val1", useShifts);

        this.sendDataHandler(35, bundle);
    }

    //Разрешено ли отменять предыдущий заказ
    private void recvAllowCancelPriorOrder() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("allow", (inBuffer[0] == 1));

        this.sendDataHandler(36, bundle);
    }

    //Упешно отменили предыдущий заказ
    private void recvPriorOrderCancelDrv() {
        if (priorOrderCancelDrvHandler != null) priorOrderCancelDrvHandler.sendEmptyMessage(0);
    }

    private void recvOrderAnotherDriver() throws IOException {
        readBuffer(inBuffer, 4);

        if (!ignoreNextOrderAnotherDriverMsg) {
            sendDataHandler(13);
        } else {
            ignoreNextOrderAnotherDriverMsg = false;
        }
    }

    private void recvAllowOrdersHistory() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("allow", inBuffer[0] == 1);


        this.sendDataHandler(37, bundle);
    }

    private void recvOrdersHistory() {
        int totalOrdersCount = Utils.ByteaToInt(inBuffer,0);
        float totalSum = 0f;
        int ordersCount = Utils.ByteToInt(inBuffer[4]);
        int pos = 5;
        ArrayList<OrderListItem> orders = new ArrayList<>(ordersCount);
        OrderListItem order;

        for (int i = 0; i < ordersCount; i++) {
            order = new OrderListItem();
            order.id = Utils.ByteaToInt(inBuffer, pos);
            pos += 4;
            order.systemState = inBuffer[pos];
            pos++;
            int strLen;
            if (ServerSettings.isNewHistorySend()) {

                strLen = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.sourceAddress = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                strLen = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.destAddress = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                order.sourceTime = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.finishTime = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                strLen = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.customer = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                strLen = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.counterName = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                strLen = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.clientPhone = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                strLen = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.counterTariff = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                order.tariffID = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.clientTariff = inBuffer[pos] == 1;
                pos++;
                // байт пропускается
                pos++;

                strLen = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.orderParamName = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                order.amount = Utils.ByteaToFloat(inBuffer, pos);
                pos += 4;
                order.isBorderOrder = inBuffer[pos] == 1;
                pos++;
                order.isPrizeOrder = inBuffer[pos] == 1;
                pos++;
                order.isPrior = inBuffer[pos] == 1;
                pos++;
                order.isPersonalOrder = inBuffer[pos] == 1;
                pos++;
                strLen = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.comments = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;

            }else {

                strLen = Utils.ByteToInt(inBuffer[pos]);
                pos++;
                order.sourceAddress = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                strLen = Utils.ByteToInt(inBuffer[pos]);
                pos++;
                order.destAddress = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                order.sourceTime = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.finishTime = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                strLen = Utils.ByteToInt(inBuffer[pos]);
                pos++;
                order.customer = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                strLen = Utils.ByteToInt(inBuffer[pos]);
                pos++;
                order.counterName = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                strLen = Utils.ByteToInt(inBuffer[pos]);
                pos++;
                order.clientPhone = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                strLen = Utils.ByteToInt(inBuffer[pos]);
                pos++;
                order.counterTariff = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                order.tariffID = Utils.ByteaToInt(inBuffer, pos);
                pos += 4;
                order.clientTariff = inBuffer[pos] == 1;
                pos++;
                // байт пропускается
                pos++;

                strLen = Utils.ByteToInt(inBuffer[pos]);
                pos++;
                order.orderParamName = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;
                order.amount = Utils.ByteaToFloat(inBuffer, pos);
                pos += 4;
                order.isBorderOrder = inBuffer[pos] == 1;
                pos++;
                order.isPrizeOrder = inBuffer[pos] == 1;
                pos++;
                order.isPrior = inBuffer[pos] == 1;
                pos++;
                order.isPersonalOrder = inBuffer[pos] == 1;
                pos++;
                strLen = Utils.ByteToInt(inBuffer[pos]);
                pos++;
                order.comments = Utils.ByteaToString(inBuffer, pos, strLen,charsetName);
                pos += strLen;

            }
            orders.add(order);
            if (order.systemState == 2) totalSum += order.amount;
        }

        ordersHistoryList = new OrdersHistoryList(orders, totalOrdersCount, totalSum);
    }


    private void recvOrdersHistory2() {


        int snt = 0;
        int aorderID;
        byte clientType;
        boolean cashless;
        int ordersCount = Utils.ByteToInt(inBuffer[snt]);
        snt++;

        for (int i = 0; i < ordersCount; i++) {
            aorderID = Utils.ByteaToInt(inBuffer, snt);
            snt += 4;
            clientType = inBuffer[snt];
            snt++;
            cashless = inBuffer[snt] == 0;
            snt++;
            ordersHistoryList.setClientTypeAndCashless(aorderID, clientType, cashless);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("val1", ordersHistoryList);

        this.sendDataHandler(38, bundle);
    }


}
