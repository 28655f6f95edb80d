package ru.zenrenix.www.Network;

import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.OrderList;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Accounts.AccountsStorage;
import ru.zenrenix.www.Storage.Attributes.GlobalAttribute;
import ru.zenrenix.www.Storage.Attributes.GlobalAttributes;
import ru.zenrenix.www.Storage.Tariff.TariffStorage;
import ru.zenrenix.www.activepoll.domain.PollAnswer;
import ru.zenrenix.www.misc.City;
import ru.zenrenix.www.misc.CrewState;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.OrderBox;
import ru.zenrenix.www.misc.ParkingItem;
import ru.zenrenix.www.misc.ParkingOrder;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.service.TMService;
import ru.zenrenix.www.utils.MessageBox;
import ru.zenrenix.www.utils.OrderStorage;
import ru.zenrenix.www.utils.Utils;

/**
 * Handles incoming server messages and the cached outgoing messages, updating local state
 * and passing results on to the UI through data handlers.
 */
public class Network {

    static private TMService tmService;
    private String charsetName;

    private byte[] inBuffer;
    private String curBorderGuid;

    private final ArrayList<BorderOrder> startBorderIndexesArray;

    private static boolean firstConnected = true;
    private MessageBox mMessageBox;
    private void sendCacheMessages() {
        if (mMessageBox == null || mMessageBox.isEmpty()) return;

        for (int i=0; i<mMessageBox.getSize(); i++) {
            MessageBox.CacheMessage cachedMsg = mMessageBox.pull(i);
            BorderOrder borderOrder = new BorderOrder(-1, "");
            boolean borderGuidNotActual = false;
            boolean finded = false;
            if (startBorderIndexesArray != null) {
                for (BorderOrder border : startBorderIndexesArray) {
                    if (border.getMessageId() == cachedMsg.id) {
                        borderOrder = border;
                        finded = true;
                        break;
                    }
                }
            }

            if (finded) {
                if (getTaximeterData() == null) {
                    borderGuidNotActual = true;
                } else if (curBorderGuid == null || !curBorderGuid.equals(borderOrder.getBorderGuid()) && !curBorderGuid.isEmpty()) {
                    if (!Core.getTaximeterData().getOrderData().borderGUID.equals(borderOrder.getBorderGuid())) {
                        borderGuidNotActual = true;
                    }
                }
            }

            if (cachedMsg.listener == null && !borderGuidNotActual) {
                write(new OutMessage(cachedMsg.body));
                OutMessage keepAliveMsg = new OutMessage((short) 0x3B, 4);
                keepAliveMsg.writeInt(cachedMsg.id);
                write(keepAliveMsg);
            } else {
                mMessageBox.removeMsg(cachedMsg);
            }

            if (borderOrder.getMessageId() > 0 && startBorderIndexesArray != null) {
                startBorderIndexesArray.remove(borderOrder);
            }
        }
    }

    public void sendGetMeetingLogo(int meetID, int bitmapIndex) {
        OutMessage msg = new OutMessage((short) 0x124, 2 * 4);
        msg.writeInt(meetID);
        msg.writeInt(bitmapIndex);
        writeCache(msg);
    }

    public void sendStartCalling(){
        OutMessage msg = new OutMessage((short) 0x128, 0);
        write(msg);
    }

    public void setCarAttributes(GlobalAttributes attributes) {
        if (attributes == null) {
            return;
        }

        int bodySize = 4;
        for (GlobalAttribute attribute : attributes) {
            bodySize += 4 + 1 + 4 + 4 + OutMessage.stringLength(attribute.getStrValue(), charsetName);
        }
        OutMessage msg = new OutMessage((short) 0x12C, bodySize);
        msg.writeInt(attributes.size());
        for (GlobalAttribute attribute : attributes) {
            msg.writeInt(attribute.getId());
            msg.writeByte((byte) (attribute.getBoolValue() ? 1 : 0));
            msg.writeFloat(attribute.getNumValue());
            msg.writeString(attribute.getStrValue(), charsetName);
        }
        writeCache(msg);
    }

    public void sendGetPollTypes() {
        OutMessage msg = new OutMessage((short) 0x12D, 0);
        write(msg);
    }

    public void sendPollAnswer(PollAnswer pollAnswer) {
        OutMessage msg = new OutMessage((short) 0x12F, 2 * 4 + 4 + OutMessage.stringLength(pollAnswer.getComment(), charsetName));
        msg.writeInt(pollAnswer.getPollId());
        msg.writeInt(pollAnswer.getCode());
        msg.writeString(pollAnswer.getComment(), charsetName);
        writeCache(msg);
    }

    private void recvCacheListener() {
        if (mMessageBox.isEmpty()) return;
        for (int i=0; i<mMessageBox.getSize(); i++) {
            MessageBox.CacheMessage cacheMessage = mMessageBox.pull(i);

            if (cacheMessage.listener != null) {
                cacheMessage.listener.onResult(false);
                mMessageBox.removeMsg(cacheMessage);
            }
        }
    }

    private void removeCacheMessages(int messageID) {
        if (messageID == 0 || mMessageBox == null || mMessageBox.isEmpty() ) return;

        if (OrderStorage.getInstance().msgIdExists(messageID)) {
            ArrayList<OrderBox> boxes = OrderStorage.getInstance().loadOrderBoxes();
            if (boxes != null) {
                for (OrderBox orderBox : boxes) {
                    if (orderBox.getOrderMsgId() == messageID) {
                        if (orderBox.isBorder() && getTaximeterData() != null) {
                            getTaximeterData().lastBorderGUID = orderBox.getBorderGuid();
                        }
                        OrderStorage.getInstance().removeOrder(messageID, orderBox.getOrderId(), orderBox.isBorder());
                        break;
                    }
                }
            }
        }

        MessageBox.CacheMessage msgBoxMsg = mMessageBox.getByMsgId(messageID);
        if (msgBoxMsg != null && msgBoxMsg.listener != null) {
            msgBoxMsg.listener.onResult(true);
        }

        mMessageBox.removeMsg(msgBoxMsg);
    }

    private void recvGetMarketOrderReqSent() {
        currentOrder = null;
        sendDataHandler(99);
    }
    private boolean isInBuffer(int offset, long length) {
        return offset >= 0 && length >= 0 && offset + length <= inBuffer.length;
    }

    private void recvExtraDriverInfo(int bodySize) {
        short nameLengthCP = Utils.ByteaToShort(inBuffer, 0);// len name
        short nicLengthCP = Utils.ByteaToShort(inBuffer, 2);// len nic
        if (nameLengthCP < 0 || nicLengthCP < 0 || !isInBuffer(4, (long) nameLengthCP + nicLengthCP + 2)) return;
        String name = Utils.ByteaToString(inBuffer, 4, nameLengthCP, charsetName);
        int nextPos = 4;
        nextPos += nameLengthCP;
        String code = Utils.ByteaToString(inBuffer, nextPos, nicLengthCP, charsetName); // запишем nic code  водительский  - code

        String codeR = "";
        String phone = "";

        nextPos += nicLengthCP;
        short referralCodeLengthCP = Utils.ByteaToShort(inBuffer, nextPos); // len codeR
        nextPos += 2;
        if (referralCodeLengthCP > 0) {
            if (!isInBuffer(nextPos, referralCodeLengthCP)) return;
            codeR = Utils.ByteaToString(inBuffer, nextPos, referralCodeLengthCP, charsetName); // запишем ник человека который меня по коду-приглашал  - codeR

            nextPos += referralCodeLengthCP;
        }

        if (nextPos < bodySize && isInBuffer(nextPos, 2)) {
            short phoneLengthCP = Utils.ByteaToShort(inBuffer, nextPos);
            nextPos += 2;
            if (isInBuffer(nextPos, phoneLengthCP)) {
                phone = Utils.ByteaToString(inBuffer, nextPos, phoneLengthCP, charsetName);
            }
        }

        Bundle data = new Bundle();
        data.putString("name", name);
        data.putString("code", code);
        data.putString("referralCode", codeR);
        data.putString("phone", phone);
        sendDataHandler(3, data);
    }

    private void recvCrewStates() {
        int newVersion = Utils.ByteaToInt(inBuffer, 0); // new version
        int count = Utils.ByteaToInt(inBuffer, 4); // read crew state list size
        int padr = 8;
        if (count == 0) {
            Bundle data = new Bundle();
            data.putInt("version", newVersion);
            sendDataHandler(11, data);
        } else {
            if (count < 0 || !isInBuffer(padr, (long) count * 10)) return;
            crewStates = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                if (!isInBuffer(padr, 9)) return;
                CrewState item = new CrewState();
                item.id = Utils.ByteaToInt(inBuffer, padr);    //Id
                padr += 4;
                item.systemState = inBuffer[padr++]; // system state
                int nameLength = Utils.ByteaToInt(inBuffer, padr);
                padr += 4;
                if (!isInBuffer(padr, nameLength + 1L)) return;
                item.name = Utils.ByteaToString(inBuffer, padr, nameLength, charsetName);
                padr += nameLength;
                item.canSet = (inBuffer[padr++] != 0);

                crewStates.add(item);
            }
            Bundle data = new Bundle();
            data.putInt("version", newVersion);
            sendDataHandler(10, data);
        }
    }

    private void recvCurCrewState() {
        int curState = Utils.ByteaToInt(inBuffer, 0); // cur state
        Bundle data = new Bundle();
        data.putInt("stateid", curState);
        sendDataHandler(9, data);
    }

    private void recvExtraBorderCrewState() {
        int curState = Utils.ByteaToInt(inBuffer, 0); // cur state
        Bundle data = new Bundle();
        data.putInt("stateid", curState);
        sendDataHandler(12, data);
    }

    private ArrayList<ParkingItem> parkingList;
    private void recvParksList () throws IOException {
        readBuffer(inBuffer, 2);
        short count = Utils.ByteaToShort(inBuffer, 0); // read parks list size
        readBuffer(inBuffer, 2);
        short townLength = Utils.ByteaToShort(inBuffer, 0); // length of the park names string
        if (count < 0 || townLength < 0) throw new IOException("invalid parks list");
        adjustInBuffer(count*4);
        readBuffer(inBuffer, count*4);
        ArrayList<ParkingItem> updatedParkingList = new ArrayList<>(count);
        for (int i=0; i<count; i++) {
            ParkingItem item = new ParkingItem();
            item.id = Utils.ByteaToInt(inBuffer, i * 4);
            item.carsCount = 0;
            item.orders = new ParkingOrder[0];
            for (int j=0;j<parkingList.size();j++) {
                if (parkingList.get(j).id == item.id) {
                    item.carsCount = parkingList.get(j).carsCount;
                    item.orders = parkingList.get(j).orders;
                    item.needUpdate = true;
                }
            }
            updatedParkingList.add(item);
        }
        adjustInBuffer(townLength);
        readBuffer(inBuffer, townLength);
        String str = Utils.ByteaToString(inBuffer, 0, townLength, charsetName);
        int nextPos = 0;
        for (int i = 0; i < updatedParkingList.size(); i++){
            int lastPos = nextPos;
            while (nextPos < str.length()) {
                if (str.charAt(nextPos) == 4) {
                    break;
                }
                nextPos++;
            }
            String result = str.substring(lastPos, nextPos);
            updatedParkingList.get(i).name = result;
            nextPos++;
        }
        parkingList = updatedParkingList;
        sendDataHandler(5);
    }

    private void recvParksStates() {
        StringBuilder notification = new StringBuilder();
        int nextPos = 0;
        int parksQuantityValue = Utils.ByteaToInt(inBuffer, nextPos);
        nextPos += 4;

        newOrderList = new ArrayList<>();
        for (int i=0;i<parksQuantityValue;i++) {
            if (!isInBuffer(nextPos, 12)) return;
            int parkID = Utils.ByteaToInt(inBuffer, nextPos);
            nextPos += 4;
            int carsCount = Utils.ByteaToInt(inBuffer, nextPos);
            nextPos += 4;

            int ordersCount = Utils.ByteaToInt(inBuffer, nextPos);
            nextPos += 4;
            if (!isInBuffer(nextPos, ordersCount * 5L)) return;
            ParkingOrder[] orders = new ParkingOrder[ordersCount];
            for (int j=0;j<ordersCount;j++) {
                ParkingOrder order = new ParkingOrder();
                order.id = Utils.ByteaToInt(inBuffer, nextPos);
                nextPos += 4;
                order.canGet=inBuffer[nextPos++] == 1;
                orders[j] = order;
            }

            if (parkID == -2) {//Свободные приоритетные заказы (-2)
                if (notifyFreeOrdersOptions.use && notifyFreeOrdersOptions.useFreePriorOrders &&
                    ((notifyFreeOrdersOptions.notifyFreePriorOrdersIfOnOrder) || Core.isNotOnOrder())) {
                    freePriorOrdersParking.configureNewOrdersNotification(notification, orders, newOrderList);
                }
                freePriorOrdersParking.orders = orders;
                continue;
            } else if (parkID == -1) { //Свободные заказы (-1)
                if (notifyFreeOrdersOptions.use && notifyFreeOrdersOptions.useFreeOrders &&
                        ((notifyFreeOrdersOptions.notifyFreeOrdersIfOnOrder) || Core.isNotOnOrder())) {
                    ordersWOParkParking.configureNewOrdersNotification(notification, orders, newOrderList);
                }
                ordersWOParkParking.orders = orders;
                continue;
            }

            for (int j=0; j<parkingList.size(); j++) { 		//парковки
                if (parkingList.get(j).id == parkID) {    //одинаковые ид (совпали)
                    ParkingItem item = parkingList.get(j);

                    if (notifyFreeOrdersOptions.use && notifyFreeOrdersOptions.useFreeOrders &&
                        ((notifyFreeOrdersOptions.notifyFreeOrdersIfOnOrder) || Core.isNotOnOrder())) {
                        item.configureNewOrdersNotification(notification, orders, newOrderList);
                    }

                    item.needUpdate = !(item.carsCount == carsCount && item.orders == orders);
                    item.carsCount = carsCount;
                    item.orders = orders;
                    break;
                }
            }
        }

        if (notification.length() > 0) {
            Bundle data = new Bundle();
            data.putString("val1", Core.getString(R.string.new_order) + notification.toString());
            sendDataHandler(66, data);
        }

        sendDataHandler(65);
    }

    private void recvOrderMarketCity() {
        int ordeID = Utils.ByteaToInt(inBuffer, 0);

        marketCity = new City();
        marketCity.id = Utils.ByteaToInt(inBuffer, 4);

        int nextPos = 8;
        int cityNameLen = Utils.ByteaToInt(inBuffer, nextPos);
        nextPos += 4;
        if (!isInBuffer(nextPos, cityNameLen + 4L)) return;
        marketCity.name = Utils.ByteaToString(inBuffer, nextPos, cityNameLen, charsetName);
        nextPos += cityNameLen;

        int pointCount = Utils.ByteaToInt(inBuffer, nextPos);
        nextPos += 4;
        if (!isInBuffer(nextPos, pointCount * 8L)) return;
        marketCity.points = new ArrayList<>(pointCount);
        for (int i = 0; i < pointCount; i++) {
            TMDriverClasses.MapPoint point = new TMDriverClasses.MapPoint();
            point.lat = Utils.ByteaToFloat(inBuffer, nextPos);
            nextPos += 4;
            point.lon = Utils.ByteaToFloat(inBuffer, nextPos);
            nextPos += 4;

            marketCity.points.add(point);
        }

        Bundle data = new Bundle();
        data.putInt("orderId", ordeID);
        sendDataHandler(64, data);
    }

    private final ParkingItem ordersWOParkParking;
    private final ParkingItem freePriorOrdersParking;
    private final TMDriverClasses.NotifyFreeOrdersOptions notifyFreeOrdersOptions;

    private void recvFreeOrdersNotifyOptions() {
        notifyFreeOrdersOptions.use = (inBuffer[0] == 1);
        notifyFreeOrdersOptions.useFreeOrders = (inBuffer[1] == 1);
        notifyFreeOrdersOptions.useFreePriorOrders = (inBuffer[2] == 1);
        notifyFreeOrdersOptions.freeOrdersPeriod = Utils.ByteaToInt(inBuffer, 3);
        notifyFreeOrdersOptions.freePriorOrdersPeriod = Utils.ByteaToInt(inBuffer, 7);
        notifyFreeOrdersOptions.notifyFreeOrdersIfOnOrder = (inBuffer[11] == 1);
        notifyFreeOrdersOptions.notifyFreePriorOrdersIfOnOrder = (inBuffer[12] == 1);
        sendDataHandler(67);
    }

    private Enums.MeetOrderExtraInfoForEnum meetOrderExtraInfoFor;
    private City marketCity;
    private ArrayList<CrewState> crewStates;
    private OrderListItem currentOrder;

    /**
     * читает ответ от сервера на запрос свойств.
     *  @throws java.io.IOException
     *
     */
    private void recvProperties() throws IOException {
        if (getTaximeterData() == null) throw new IOException("not TMServices, need reload");
        readBuffer(inBuffer, 4);

        ru.zenrenix.www.ServerSettings.setDriverStates(Enums.DriverStates.parseOf(Utils.ByteaToInt(inBuffer, 0)));

        readOneByte();

        if (Preferences.getServerAddressChanged()) {
            Core.clearData();                                  //очистка базы
        } else if (Preferences.getLoginChanged()) {
            AccountsStorage.INSTANCE.clearData();
        }

        readBuffer(inBuffer, 4);// read revision

        int tariffVersion = Utils.ByteaToInt(inBuffer, 0);
        if ((tariffVersion != TariffStorage.getVersion()) && (ru.zenrenix.www.ServerSettings.getExtraProtoVersion() < 0x8d)) {  //141
            OutMessage msg = new OutMessage((short) 0x44, 0);
            write(msg);
        }

        readBuffer(inBuffer, 4);// read revision
        if (Utils.ByteaToInt(inBuffer, 0) != tmService.getCityRanges().getVersion()) {
            writeOneByte((byte) 0x24);
        }

        getTaximeterData().setAmountModify(Enums.AmountModify.parseOf(readOneByte()));
        ru.zenrenix.www.ServerSettings.setDestAdrAccess(Enums.CommonAccessEnum.parseOf(readOneByte()));
        ru.zenrenix.www.ServerSettings.setAmountAccess(Enums.CommonAccessEnum.parseOf(readOneByte()));
        readBuffer(inBuffer, 4);// read tariff id
        int tariffID = Utils.ByteaToInt(inBuffer, 0);

        int len = readOneByte();// phone length
        readBuffer(inBuffer, len);
        Core.setDispPhone(Utils.ByteaToString(inBuffer, 0, len, charsetName));

        writeOneByte((byte) 0x1B);

        Core.resetLastAuthErrorCode();

        Bundle data = new Bundle();
        data.putInt("tariffId", tariffID);
        sendDataHandler(4, data);
        if (!Core.connectionConfirmed) Core.connectionConfirmed = true;

        if (firstConnected && getConnectionServerState() == Enums.NetworkStateEnum.connected) {
            Network.getInstance().sendSavedOrders();
            firstConnected = false;
        }
        sendDataHandler(117);
        Network.getInstance().sendParkingOrdersReq(-3);

        if (ServerSettings.getExtraProtoVersion() > 99) {
            Network.getInstance().sendParkingOrdersReq(-4);
        }
    }

    private void recvBalance() throws IOException {
        readBuffer(inBuffer, 4);
        Bundle data = new Bundle();
        data.putFloat("balance", Utils.ByteaToFloat(inBuffer, 0));
        sendDataHandler(92, data);
    }

    private void recvRushHour() throws IOException {
        readBuffer(inBuffer, 1);
        Bundle data = new Bundle();
        data.putBoolean("on", inBuffer[0] == 1);
        sendDataHandler(49, data);
    }

    private void recvParkingRegister() throws IOException {
        readBuffer(inBuffer, 4);
        Bundle data = new Bundle();
        data.putInt("parking", Utils.ByteaToInt(inBuffer, 0));
        sendDataHandler(6, data);
    }

    private void recvParkPosition() throws IOException {
        readBuffer(inBuffer, 2);
        writeOneByte((byte) 0x16);
        Bundle data = new Bundle();
        data.putInt("position", Utils.ByteaToShort(inBuffer, 0));
        sendDataHandler(7, data);
    }

    private void recvSubscribedOrdersChanges(){
        meetOrderExtraInfoFor = Enums.MeetOrderExtraInfoForEnum.PARKING_ORDERS;
        int parking = Utils.ByteaToInt(inBuffer, 0); //записали parking
        lastParkingReq = parking;
        int newState = inBuffer[4]; // 1 = new list
        parkingOrders = (newState == 1) ? new OrderList(lastParkingReq) : Orders.getParkingOrderList(lastParkingReq); // готовимся к новым заказам

        int changeCount = Utils.ByteaToInt(inBuffer, 5); // read changes count
        // the list is passed on only if every change is a deletion
        int restCount = changeCount;
        int padr = 9;
        for (int i = 0; i < changeCount; i++) {
            if (!isInBuffer(padr, 5)) return;
            int orderID = Utils.ByteaToInt(inBuffer, padr); // order ID
            padr += 4;
            OrderListItem.ChangeType changeType = OrderListItem.ChangeType.value(inBuffer[padr++]); // change type
            OrderListItem item;
            switch (changeType) {
                case Add:
                    item = new OrderListItem();
                    item.id = orderID;
                    item.changeType = changeType;
                    parkingOrders.add(item);
                    break;
                case Delete:
                    parkingOrders.remove(orderID);
                    restCount--;
                    break;
                case Diff:
                    item = parkingOrders.getByID(orderID);
                    if (item != null) {
                        item.changeType = changeType;
                    }
                    break;
                default:
                    break;
            }
        }
        if (restCount == 0)
        {
            Bundle data = new Bundle();
            data.putSerializable("orders", parkingOrders);
            sendDataHandler(8, data);
        }
    }

    private int lastParkingReq;
    private ArrayList<ParkingOrder> newOrderList;
    private OrderList parkingOrders;
}
