package ru.zenrenix.www.Network;

import android.os.Bundle;
import io.reactivex.subjects.PublishSubject;
import java.util.ArrayList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.Accounts.Balance;
import ru.zenrenix.www.Storage.Accounts.DriverAccount;
import ru.zenrenix.www.Storage.Accounts.OperationsAllows;
import ru.zenrenix.www.Storage.Cars.AvailableCar;
import ru.zenrenix.www.Storage.Priority.HistoryDynPriorities;
import ru.zenrenix.www.Storage.Priority.HistoryDynPriority;
import ru.zenrenix.www.Storage.RoadEvent.RoadEvent;
import ru.zenrenix.www.Storage.RoadEvent.RoadEventType;
import ru.zenrenix.www.Storage.RoadEvent.RoadEventTypes;
import ru.zenrenix.www.Storage.RoadEvent.RoadEvents;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.RoutePoints;
import ru.zenrenix.www.printer.FiscalOperation;
import ru.zenrenix.www.utils.Logger;

import static ru.zenrenix.www.utils.Utils.ByteaToFloat;
import static ru.zenrenix.www.utils.Utils.ByteaToInt;
import static ru.zenrenix.www.utils.Utils.ByteaToString;

public class Network {
    private String charsetName;
    private byte[] inBuffer;

    public PublishSubject<Integer> accountsVersionSubject;                    //Класс обновился, версия пришла, но содержимое не пришло (если версия отличается от запрашиваемой, присылается полный список)
    public PublishSubject<ArrayList<DriverAccount>> driverAccountsSubject;    //Присылается весь список счетов
    public PublishSubject<ArrayList<Balance>> driverBalancesSubject;        //Присылается список балансов без системного счёта
    public PublishSubject<DriverAccount> mainAccountSubject;
    public PublishSubject<OperationsAllows> driverOperAllowsSubject;        //Какие операции разрешены для водителя
    public PublishSubject<ArrayList<AvailableCar>> availCarsSubject;        //Список доступных автомобилей
    public PublishSubject<AvailableCar> carToReserveSubject;                //Автомобиль, назначенный для резервирования
    public PublishSubject<HistoryDynPriorities> dynPrioritySubject;        //Информация о динамических приоритетах

    private void recvFiscalOperationInfo() {
        int checkNo;
        FiscalOperation fiscOperInfo = new FiscalOperation();

        int orderId = ByteaToInt(inBuffer, 0);
        if (getTaximeterData().getOrderId() != orderId)
            return;

        boolean fiscalSuccess = (inBuffer[4] == 1 ? true : false);
        fiscOperInfo.fiscSuccess = fiscalSuccess;
        if (fiscalSuccess) {
            fiscOperInfo.kind = ByteaToInt(inBuffer, 5);
            fiscOperInfo.completeTime = ByteaToInt(inBuffer, 9);
            int taxationStrLen = ByteaToInt(inBuffer, 13);
            fiscOperInfo.taxation = ByteaToString(inBuffer, 17, taxationStrLen, charsetName);
            checkNo = 17 + taxationStrLen;

            fiscOperInfo.taxSum = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            int taxRateStrLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.taxRate = ByteaToString(inBuffer, checkNo, taxRateStrLen, charsetName);
            checkNo = checkNo + taxRateStrLen;

            int inCommodityNameStrLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.commodityName = ByteaToString(inBuffer, checkNo, inCommodityNameStrLen, charsetName);
            checkNo = checkNo + inCommodityNameStrLen;

            int organizationVatinLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.organizationVatin = ByteaToString(inBuffer, checkNo, organizationVatinLen, charsetName);
            checkNo = checkNo + organizationVatinLen;

            int organizationNameLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.organizationName = ByteaToString(inBuffer, checkNo, organizationNameLen, charsetName);
            checkNo = checkNo + organizationNameLen;

            int organizationAddressLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.organizationAddress = ByteaToString(inBuffer, checkNo, organizationAddressLen, charsetName);
            checkNo = checkNo + organizationAddressLen;

            int ofdVatinLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.ofdVatin = ByteaToString(inBuffer, checkNo, ofdVatinLen, charsetName);
            checkNo = checkNo + ofdVatinLen;

            int ofdNameLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.ofdName = ByteaToString(inBuffer, checkNo, ofdNameLen, charsetName);
            checkNo = checkNo + ofdNameLen;

            int fnsUrlLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.fnsUrl = ByteaToString(inBuffer, checkNo, fnsUrlLen, charsetName);
            checkNo = checkNo + fnsUrlLen;

            int operatorNameLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.operatorName = ByteaToString(inBuffer, checkNo, operatorNameLen, charsetName);
            checkNo = checkNo + operatorNameLen;

            int registrationNumberLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.registrationNumber = ByteaToString(inBuffer, checkNo, registrationNumberLen, charsetName);
            checkNo = checkNo + registrationNumberLen;

            int fiscalNumberLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.fiscalNumber = ByteaToString(inBuffer, checkNo, fiscalNumberLen, charsetName);
            checkNo = checkNo + fiscalNumberLen;

            int serialNumberLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.serialNumber = ByteaToString(inBuffer, checkNo, serialNumberLen, charsetName);
            checkNo = checkNo + serialNumberLen;

            fiscOperInfo.shiftNumber = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.checkNumber = ByteaToInt(inBuffer, checkNo); checkNo += 4;

            int fiscalDocumentSignLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.fiscalDocumentSign = ByteaToString(inBuffer, checkNo, fiscalDocumentSignLen, charsetName);
            checkNo = checkNo + fiscalDocumentSignLen;

            fiscOperInfo.fiscalDocumentNumber = ByteaToInt(inBuffer, checkNo); checkNo += 4;

            int clientEmailLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.clientEmail = ByteaToString(inBuffer, checkNo, clientEmailLen, charsetName);
            checkNo = checkNo + clientEmailLen;

            int clientPhoneLen = ByteaToInt(inBuffer, checkNo); checkNo += 4;
            fiscOperInfo.clientPhone = ByteaToString(inBuffer, checkNo, clientPhoneLen, charsetName);

            if (!getTaximeterData().fiscalInfoReceived)
                getTaximeterData().setFiscalOperationInfo(fiscOperInfo);
        }
    }

    private void recvLostOrderReason() {
        int orderid = ByteaToInt(inBuffer, 0);
        int guidSize = ByteaToInt(inBuffer, 4);
        String guid = ByteaToString(inBuffer, 8, guidSize, charsetName);
        int reason = ByteaToInt(inBuffer, 8 + guidSize);
        Bundle data = new Bundle();
        data.putInt("orderid", orderid);
        data.putString("guid", guid);
        data.putInt("reason", reason);
        sendDataHandler(170, data);
    }

    private void recvRatingAccessCAnRateOrder() {
        byte clientRatingAccess = inBuffer[0];
        boolean canRateOrder = (inBuffer[1] == 1);
        Bundle data = new Bundle();
        data.putByte("clientRatingAccess", clientRatingAccess);
        data.putBoolean("canRateOrder", canRateOrder);
        sendDataHandler(171, data);
    }

    private void recvGetAddressLike() {
        int reqId = ByteaToInt(inBuffer, 0);
        boolean result = (inBuffer[4] == 1 ? true : false);

        int pos = 9;
        int size = ByteaToInt(inBuffer, 5);
        RoutePoints points = new RoutePoints(size);
        for (int i = 0; i < size; i++) {
            RoutePoint point = new RoutePoint();

            int addrLen = ByteaToInt(inBuffer, pos); pos += 4;
            point.name = ByteaToString(inBuffer, pos, addrLen, charsetName); pos += addrLen;

            point.lat = ByteaToFloat(inBuffer, pos); pos += 4;
            point.lon = ByteaToFloat(inBuffer, pos); pos += 4;

            points.add(point);
        }

        Bundle data = new Bundle();
        data.putInt("reqId", reqId);
        data.putBoolean("success", result);
        data.putSerializable("points", points);
        sendDataHandler(172, data);
    }

    private void recvFindNearestAddress() {
        int reqId = ByteaToInt(inBuffer, 0);
        boolean result = (inBuffer[4] == 1 ? true : false);
        RoutePoint point = new RoutePoint();

        int pos = 5;
        int addrLen = ByteaToInt(inBuffer, pos); pos += 4;
        point.name = ByteaToString(inBuffer, pos, addrLen, charsetName); pos += addrLen;

        point.lat = ByteaToFloat(inBuffer, pos); pos += 4;
        point.lon = ByteaToFloat(inBuffer, pos);

        Bundle data = new Bundle();
        data.putInt("reqId", reqId);
        data.putBoolean("success", result);
        data.putSerializable("point", point);
        sendDataHandler(173, data);
    }

    private void recvCanHistDynPriority() {
        boolean can = (inBuffer[0] == 1);
        Bundle data = new Bundle();
        data.putBoolean("can", can);
        sendDataHandler(180, data);
    }

    private void recvDynPriorities() {
        int pos = 0;
        int version = ByteaToInt(inBuffer, pos); pos += 4;
        int size = ByteaToInt(inBuffer, pos); pos += 4;
        HistoryDynPriorities items = new HistoryDynPriorities(version, size);
        for (int i = 0; i < size; i++) {
            HistoryDynPriority item = new HistoryDynPriority();

            item.setDynPriorityID(ByteaToInt(inBuffer, pos)); pos += 4;
            int nameLen = ByteaToInt(inBuffer, pos); pos += 4;
            item.setName(ByteaToString(inBuffer, pos, nameLen, charsetName)); pos += nameLen;
            item.setPriority(ByteaToInt(inBuffer, pos)); pos += 4;
            item.setStatus(ByteaToInt(inBuffer, pos)); pos += 4;
            item.setStartTime(ByteaToInt(inBuffer, pos)); pos += 4;
            item.setFinishTime(ByteaToInt(inBuffer, pos)); pos += 4;
            item.setDuration(ByteaToInt(inBuffer, pos)); pos += 4;
            item.setOnlyOnlineTime(inBuffer[pos++] == 1);
            item.setLeftTime(ByteaToInt(inBuffer, pos)); pos += 4;
            items.add(item);
        }

        dynPrioritySubject.onNext(items);
    }

    private void recvUseAvailableCars() {
        boolean use = (inBuffer[0] == 1);
        Bundle data = new Bundle();
        data.putBoolean("use", use);
        sendDataHandler(175, data);
    }

    private void recvAvailableCars() {
        int pos = 0;
        int count = ByteaToInt(inBuffer, pos); pos += 4;
        ArrayList<AvailableCar> singleAvailCars = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int id = ByteaToInt(inBuffer, pos); pos += 4;
            int namelen = ByteaToInt(inBuffer, pos); pos += 4;
            String name = ByteaToString(inBuffer, pos, namelen, charsetName); pos = pos + namelen;

            int regionNumberLen = ByteaToInt(inBuffer, pos); pos += 4;
            String regionNumber = ByteaToString(inBuffer, pos, regionNumberLen, charsetName); pos += regionNumberLen;

            int colorLen = ByteaToInt(inBuffer, pos); pos += 4;
            String color = ByteaToString(inBuffer, pos, colorLen, charsetName); pos += colorLen;

            int stateNumberLen = ByteaToInt(inBuffer, pos); pos += 4;
            String stateNumber = ByteaToString(inBuffer, pos, stateNumberLen, charsetName);
            pos += stateNumberLen;

            boolean got = (inBuffer[pos] == 1); pos += 1;
            int hasLNKnBC = ByteaToInt(inBuffer, pos); pos += 4;
            int priority = ByteaToInt(inBuffer, pos); pos += 4;

            singleAvailCars.add(new AvailableCar(id, name, regionNumber, color, stateNumber, got, 0,hasLNKnBC, priority, 0));
        }

        Logger.info("startOrSelectShift -5");
        availCarsSubject.onNext(singleAvailCars);
    }

    private void recvRoadEventsRights() {
        boolean canViewRoadEvents = (inBuffer[0] == 1);
        boolean canCreateRoadEvent = (inBuffer[1] == 1);
        Bundle data = new Bundle();
        data.putBoolean("canViewRoadEvents", canViewRoadEvents);
        data.putBoolean("canCreateRoadEvent", canCreateRoadEvent);
        sendDataHandler(176, data);
    }

    private void recvRoadEventTypes() {
        int pos = 0;
        int version = ByteaToInt(inBuffer, pos); pos += 4;
        boolean notOnlyVersion = (inBuffer[pos++] == 1);
        Bundle data = new Bundle();
        data.putBoolean("notOnlyVersion", notOnlyVersion);
        if (notOnlyVersion) {
            int size = ByteaToInt(inBuffer, pos); pos += 4;
            RoadEventTypes types = new RoadEventTypes(size);
            types.setVersion(version);
            for (int i = 0; i < size; i++) {
                int id = ByteaToInt(inBuffer, pos); pos += 4;
                int len = ByteaToInt(inBuffer, pos); pos += 4;
                String name = ByteaToString(inBuffer, pos, len, charsetName); pos += len;
                int defaultInt = ByteaToInt(inBuffer, pos); pos += 4;
                int timeout = ByteaToInt(inBuffer, pos); pos += 4;
                types.add(new RoadEventType(id, name, defaultInt, timeout));
            }
            data.putSerializable("eventTypes", types);
        } else {
            data.putInt("version", version);
        }
        sendDataHandler(177, data);
    }

    private void recvRoadEventsChanges() {
        int pos = 0;
        boolean fullList = (inBuffer[pos++] == 1);
        int size = ByteaToInt(inBuffer, pos); pos += 4;
        RoadEvents events = new RoadEvents(size);
        for (int i = 0; i < size; i++) {
            RoadEvent e = new RoadEvent();
            e.id = ByteaToInt(inBuffer, pos); pos += 4;
            e.setChangingType(inBuffer[pos++]);
            e.typeId = ByteaToInt(inBuffer, pos); pos += 4;
            e.startUnixTime = ByteaToInt(inBuffer, pos); pos += 4;
            e.finishUnixTime = ByteaToInt(inBuffer, pos); pos += 4;
            RoutePoint rp = new RoutePoint();
            rp.lon = ByteaToFloat(inBuffer, pos); pos += 4;
            rp.lat = ByteaToFloat(inBuffer, pos); pos += 4;
            e.point = rp;
            int commentLen = ByteaToInt(inBuffer, pos); pos += 4;
            String comment = ByteaToString(inBuffer, pos, commentLen, charsetName); pos += commentLen;
            e.comment = comment;
            events.add(e);
        }
        Bundle data = new Bundle();
        data.putBoolean("fullList", fullList);
        data.putSerializable("events", events);
        sendDataHandler(178, data);
    }

    private void recvCarToReserve() {
        boolean found = (inBuffer[0] == 1);
        if (!found) {
            AvailableCar singleAvailCar = new AvailableCar(0, "", "", "", "", false, 0, 0, 0, 0);
            carToReserveSubject.onNext(singleAvailCar);
            return;
        }

        int pos = 1;
        int id = ByteaToInt(inBuffer, pos); pos += 4;
        int fk = ByteaToInt(inBuffer, pos); pos += 4;

        int namelen = ByteaToInt(inBuffer, pos); pos += 4;
        String name = ByteaToString(inBuffer, pos, namelen, charsetName); pos = pos + namelen;

        int regionNumberLen = ByteaToInt(inBuffer, pos); pos += 4;
        String regionNumber = ByteaToString(inBuffer, pos, regionNumberLen, charsetName); pos += regionNumberLen;

        int colorLen = ByteaToInt(inBuffer, pos); pos += 4;
        String color = ByteaToString(inBuffer, pos, colorLen, charsetName); pos += colorLen;

        int stateNumberLen = ByteaToInt(inBuffer, pos); pos += 4;
        String stateNumber = ByteaToString(inBuffer, pos, stateNumberLen, charsetName); pos += stateNumberLen;

        int hasLNK = ByteaToInt(inBuffer, pos); pos += 4;
        int hasBC = ByteaToInt(inBuffer, pos); pos += 4;
        int priority = ByteaToInt(inBuffer, pos); pos += 4;
        boolean got = (inBuffer[pos] == 1);

        AvailableCar singleAvailCar = new AvailableCar(fk, name, regionNumber, color, stateNumber, got, id, hasLNK, hasBC, priority);
        carToReserveSubject.onNext(singleAvailCar);
    }

    private void recvAllowOperations() {
        boolean allowed = (inBuffer[0] == 1);
        int operType = ByteaToInt(inBuffer, 1);

        driverOperAllowsSubject.onNext(new OperationsAllows(allowed, operType));
    }

    private void recvDriverBalance() {
        int pos = 0;
        float balance = ByteaToFloat(inBuffer, pos); pos += 4;
        mainAccountSubject.onNext((new DriverAccount(0, Core.getString(R.string.s_main_account), balance)));
        int size = ByteaToInt(inBuffer, pos); pos += 4;
        if (size <= 1) {
            //не имеет смысла публиковать системный счёт
            driverBalancesSubject.onNext(new ArrayList<>());
        } else {
            ArrayList<Balance> balances = new ArrayList<>(size - 1);
            for (int i = 0; i < size; i++) {
                int accountId = ByteaToInt(inBuffer, pos); pos += 4;
                balance = ByteaToFloat(inBuffer, pos); pos += 4;
                if (accountId != 0) {
                    //Системный счёт не публикуем
                    balances.add(new Balance(accountId, balance));
                }
            }
            driverBalancesSubject.onNext(balances);
        }
    }

    private void recvDriverAccounts() {
        int pos = 0;
        int version = ByteaToInt(inBuffer, pos);
        pos += 4;
        boolean withAccounts = (inBuffer[pos++] == 1);
        if (withAccounts) {
            int count = ByteaToInt(inBuffer, pos); pos += 4;
            ArrayList<DriverAccount> accounts = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                int accountInternalId = ByteaToInt(inBuffer, pos); pos += 4;
                int strLen = ByteaToInt(inBuffer, pos); pos += 4;
                String accountName = ByteaToString(inBuffer, pos, strLen, charsetName); pos += strLen;
                accounts.add(new DriverAccount(accountInternalId, accountName, 0.0));
            }
            driverAccountsSubject.onNext(accounts);
        } else {
            accountsVersionSubject.onNext(version);
        }
    }
}
