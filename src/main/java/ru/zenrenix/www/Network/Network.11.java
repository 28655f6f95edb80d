package ru.zenrenix.www.Network;

import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import ru.zenrenix.www.OrderList;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Attributes.GlobalAttribute;
import ru.zenrenix.www.Storage.Attributes.GlobalAttributes;
import ru.zenrenix.www.Storage.Market.MarketTariff;
import ru.zenrenix.www.Storage.Market.MarketTariffParam;
import ru.zenrenix.www.Storage.Market.MarketTariffsList;
import ru.zenrenix.www.Storage.Market.MarketsStorage;
import ru.zenrenix.www.Storage.Market.TaxiMarketTariffs;
import ru.zenrenix.www.Storage.Zone.Zone;
import ru.zenrenix.www.misc.City;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.service.TMService;
import ru.zenrenix.www.utils.Base64;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

/**
 * Драйвер для работы с сервером
 */
public class Network {
    private static TMService tmService;

    private byte[] inBuffer;

    private MarketTariffsList newMarketTariffsList;
    private ArrayList<Zone> zones;

    private OrderListItem currentOrder;
    private OrderList parkingOrders;
    private String curBorderGuid;

    private Enums.MeetOrderExtraInfoForEnum meetOrderExtraInfoFor;

    private String charsetName;

    private void recvOrderExtraInfoList34(){
        int in_p = 0;
        short cnt = Utils.ByteaToShort(inBuffer, in_p);
        in_p += 2;
        for(int i = 0; i < cnt; i ++){
            //id
            int id = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            //disabled
            boolean disabled = (inBuffer[in_p++] == 1);
            //status
            int status = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;

            boolean isCurrOrder = (currentOrder != null) && (currentOrder.id == id);
            if (meetOrderExtraInfoFor == Enums.MeetOrderExtraInfoForEnum.PARKING_ORDERS) {
                OrderListItem order = parkingOrders.getByID(id);
                if (order != null) {
                    order.useFiscalization = !disabled;
                    order.fiscalStatus = Enums.FiscalOperationStatusEnum.value(status);
                }
            } else if (isCurrOrder || ((getTaximeterData()!=null)&&(getTaximeterData().getOrderId() == id))) {
                if (getTaximeterData()!=null) {
                    getTaximeterData().setFiscalStatus(status);
                    if (Enums.FiscalOperationStatusEnum.value(status).isCompleted() && getTaximeterData().isWaitingForFiscOperation()) {
                        getTaximeterData().setWaitingForFiscOperation(false);
                        sendGetFiscalOperationInfo(id);
                    }
                }
                if (isCurrOrder) {
                    currentOrder.useFiscalization = !disabled;
                    currentOrder.fiscalStatus = Enums.FiscalOperationStatusEnum.value(status);
                }
            }
        }
    }

    private void recvOrderExtraInfoList35(){
        int in_p = 0;
        short cnt = Utils.ByteaToShort(inBuffer, in_p);
        in_p += 2;
        for(int i = 0; i < cnt; i++){
            //id
            int id = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            //guid len
            int len = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            //guid
            curBorderGuid = Utils.ByteaToString(inBuffer, in_p, len, charsetName);
            in_p += len;
            if(currentOrder != null) currentOrder.borderGUID = curBorderGuid;
            if(! curBorderGuid.isEmpty())
                Orders.updateOrderBorderGuidInList(id, curBorderGuid);

            if (meetOrderExtraInfoFor == Enums.MeetOrderExtraInfoForEnum.PARKING_ORDERS) {
                OrderListItem order = parkingOrders.getByID(id);
                if((order != null) && (order.borderGUID.equals(curBorderGuid)))
                    order.id = id;
            } else
                if (getTaximeterData()!=null) getTaximeterData().setOrderId(id, curBorderGuid);

        }
    }

    private void recvOrderExtraInfoList36(){
        Logger.debug("recvOrderExtraInfoList36");
        int in_p = 0;
        short cnt = Utils.ByteaToShort(inBuffer, in_p);
        in_p += 2;
        for(int i = 0; i < cnt; i++) {
            //id
            int id = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            //intercity
            boolean isIntercity = (inBuffer[in_p] == 1);
            in_p += 1;

            OrderListItem order = getOrderById(id);
            if (order != null) {
                order.intercity = isIntercity;
            }
        }
    }

    private void recvOrderExtraInfoList37(){
        Logger.debug("recvOrderExtraInfoList37");
        int in_p = 0;
        short cnt = Utils.ByteaToShort(inBuffer, in_p);
        in_p += 2;
        for(int i = 0; i < cnt; i++){
            int orderId = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            boolean waitPayType = (inBuffer[in_p] == 1);
            in_p += 1;
            int waitPayTimeout = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;

            OrderListItem order = getOrderById(orderId);
            if (order != null) {
                order.existExtra37 = true;
                order.waitPayType = waitPayType;
                order.waitPayTimeout = waitPayTimeout;
            }
        }
    }

    private void recvOrderExtraInfoList38() {
        Logger.debug("recvOrderExtraInfoList38");
        int in_p = 0;
        short cnt = Utils.ByteaToShort(inBuffer, in_p);
        in_p += 2;
        for(int i = 0; i < cnt; i++){
            //id
            int id = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            //clientRating
            float clientRating = Utils.ByteaToFloat(inBuffer, in_p);
            in_p += 4;

            OrderListItem order = getOrderById(id);
            if (order != null) {
                order.clientRating = clientRating;
            }
        }
    }

    private void recvOrderExtraInfoList39() {
        Logger.debug("recvOrderExtraInfoList39");
        int in_p = 0;
        short cnt = Utils.ByteaToShort(inBuffer, in_p);
        in_p += 2;
        for(int i = 0; i < cnt; i++){
            // id
            int orderId = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            // orderBundleId
            int bundleId = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            // orderBundleTypeId
            int bundleTypeId = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            // orderBundleComment
            int len = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            String bundleComment = Utils.ByteaToString(inBuffer, in_p, len, charsetName);
            in_p += len;

            OrderListItem order = getOrderById(orderId);
            if (order != null) {
                order.orderBundleId = bundleId;
                order.orderBundleTypeId = bundleTypeId;
                order.orderBundleComment = bundleComment;
            }
        }
    }

    private void recvOrderExtraInfoList40(){
        int in_p = 0;
        short orderCount = Utils.ByteaToShort(inBuffer, in_p);
        in_p += 2;
        for(int i = 0; i < orderCount; i ++){
            // order id
            int orderId = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            // attributes count
            short attrCount = Utils.ByteaToShort(inBuffer, in_p);
            in_p += 4;

            if(attrCount > 0){
                GlobalAttributes newOrderAttributes = new GlobalAttributes();
                for(int j = 0; j < attrCount; j ++){
                    int id		= Utils.ByteaToInt(inBuffer, in_p);
                    in_p += 4;

                    boolean readOnly = inBuffer[in_p++] == 1;
                    boolean locked   = inBuffer[in_p++] == 1;

                    float value = Utils.ByteaToFloat(inBuffer, in_p);
                    in_p += 4;

                    int dataStringLen = Utils.ByteaToInt(inBuffer, in_p);
                    in_p += 4;
                    String dataString = Utils.ByteaToString(inBuffer, in_p, dataStringLen, charsetName);
                    in_p += dataStringLen;

                    GlobalAttribute attribute = new GlobalAttribute(id, readOnly, locked, value, dataString);
                    newOrderAttributes.add(attribute);
                }

                OrderListItem order = getOrderById(orderId);
                if (order != null) {
                    if(order.orderAttributes != null)
                        order.orderAttributes.clear();
                    else
                        order.orderAttributes = new GlobalAttributes();

                    order.orderAttributes = newOrderAttributes;
                }
            }
        }
    }

    private void recvOrderExtraInfoList41(){
        int in_p = 0;
        short cnt = Utils.ByteaToShort(inBuffer, in_p);
        in_p += 2;
        for (int i = 0; i < cnt; i++) {
            //id
            int id = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            // clientInfo
            int clientInfoLen = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            String clientInfo = Utils.ByteaToString(inBuffer, in_p, clientInfoLen, charsetName);
            in_p += clientInfoLen;

            OrderListItem order = getOrderById(id);
            if (order != null) {
                order.clientInfo = clientInfo;
            }
        }
    }

    // заказ со стоянки или текущий заказ, если его id совпадает
    private OrderListItem getOrderById(int orderId) {
        OrderListItem order;
        if (meetOrderExtraInfoFor.isParking()) {
            order = parkingOrders.getByID(orderId);
        } else {
            order = (currentOrder!=null && currentOrder.id == orderId) ? currentOrder : null;
        }
        return order;
    }

    private void recvMarketTariffs() {
        int i, j, k, z, in_p = 0;

        if (inBuffer[in_p] == 0) {
            in_p = 1;
            int cnt = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;

            MarketTariffsList tariffsList = new MarketTariffsList(cnt);
            for (i = 0; i < cnt; i++) {
                TaxiMarketTariffs marketTariffs = new TaxiMarketTariffs();

                marketTariffs.marketId = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                marketTariffs.version  = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;

                tariffsList.add(marketTariffs);
            }

            MarketTariffsList curTariffsList = MarketsStorage.getMarketTariffs();

            if (ServerSettings.isNewMarket()) {
                for (i = 0; i < cnt; i++) {
                    int marketID = Utils.ByteaToInt(inBuffer, in_p);
                    in_p += 4;

                    TaxiMarketTariffs marketTariffs = tariffsList.findById(marketID);
                    if (null != marketTariffs) {
                        int tariffsCount = Utils.ByteaToInt(inBuffer, in_p);
                        in_p += 4;

                        for (j = 0; j < tariffsCount; j++) {
                            MarketTariff newTariff = new MarketTariff();
                            newTariff.id = Utils.ByteaToInt(inBuffer, in_p);
                            in_p += 4;
                            newTariff.version = Utils.ByteaToInt(inBuffer, in_p);
                            in_p += 4;

                            marketTariffs.add(newTariff);
                        }
                    }
                }

                for (TaxiMarketTariffs item : tariffsList.getNeedTariffs(curTariffsList))
                    for (MarketTariff tItem : item)
                        getInstance().sendMarketTariffsReq(item.marketId, tItem.id);

                Bundle b = new Bundle();
                b.putSerializable("val1", tariffsList);
                sendDataHandler(161, b);

            } else if (tariffsList.checkNeedUpdate(curTariffsList)) {
                getInstance().sendMarketTariffsReq();
            }

        } else if (inBuffer[in_p] == 1 && !ServerSettings.isNewMarket()) {
            in_p += 1;
            int cnt = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;

            newMarketTariffsList = new MarketTariffsList(cnt);
            for (i = 0; i < cnt; i++) {
                TaxiMarketTariffs marketTariffs = new TaxiMarketTariffs();

                marketTariffs.marketId = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                marketTariffs.version  = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                int tariffsCnt = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;

                marketTariffs.clear();
                for (j = 0; j < tariffsCnt; j++) {
                    MarketTariff tariff = new MarketTariff();
                    tariff.id = Utils.ByteaToInt(inBuffer, in_p);
                    in_p += 4;

                    int len = Utils.ByteaToInt(inBuffer, in_p);
                    in_p += 4;
                    tariff.name = Utils.ByteaToString(inBuffer, in_p, len, charsetName);
                    in_p += len;

                    int execStrLen = Utils.ByteaToInt(inBuffer, in_p);
                    in_p += 4;
                    String execStr = Utils.ByteaToString(inBuffer, in_p, execStrLen, charsetName);
                    in_p += execStrLen;

                    tariff.exec = new byte[execStr.length()/2];
                    try {
                        tariff.exec = Base64.decode(execStr);
                    } catch (IOException e) {
                        Logger.error(e);
                        tariff.exec = null;
                    }

                    int paramsCount = Utils.ByteaToInt(inBuffer, in_p);
                    in_p += 4;

                    tariff.tariffParams.clear();
                    for (z = 0; z < paramsCount; z++) {
                        MarketTariffParam param = new MarketTariffParam();

                        int tmpLen = Utils.ByteaToInt(inBuffer, in_p);
                        in_p += 4;
                        param.code = Utils.ByteaToString(inBuffer, in_p, tmpLen, charsetName);
                        in_p += tmpLen;

                        tmpLen = Utils.ByteaToInt(inBuffer, in_p);
                        in_p += 4;
                        param.descr = Utils.ByteaToString(inBuffer, in_p, tmpLen, charsetName);
                        in_p += tmpLen;

                        param.type = inBuffer[in_p++];

                        tmpLen = Utils.ByteaToInt(inBuffer, in_p);
                        in_p += 4;
                        param.defaultValue = Utils.ByteaToString(inBuffer, in_p, tmpLen, charsetName);
                        in_p += tmpLen;

                        tariff.tariffParams.add(param);
                    }
                    marketTariffs.add(tariff);
                }
                newMarketTariffsList.add(marketTariffs);
            }
        } else if (inBuffer[in_p] == 1) {
            MarketTariff marketTariff = new MarketTariff();

            in_p = 1;
            marketTariff.marketId = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            marketTariff.id = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            marketTariff.version  = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;

            int len = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            marketTariff.name = Utils.ByteaToString(inBuffer, in_p, len, charsetName);
            in_p += len;

            int execStrLen = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            String execStr = Utils.ByteaToString(inBuffer, in_p, execStrLen, charsetName);
            in_p += execStrLen;

            marketTariff.exec = new byte[execStr.length()/2];
            try {
                marketTariff.exec = Base64.decode(execStr);
            } catch (IOException e) {
                Logger.error(e);
                marketTariff.exec = null;
            }

            int paramsCount = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;

            marketTariff.tariffParams.clear();
            for (i = 0; i < paramsCount; i++) {
                MarketTariffParam param = new MarketTariffParam();

                int tmpLen = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                param.code = Utils.ByteaToString(inBuffer, in_p, tmpLen, charsetName);
                in_p += tmpLen;

                tmpLen = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                param.descr = Utils.ByteaToString(inBuffer, in_p, tmpLen, charsetName);
                in_p += tmpLen;

                param.type = inBuffer[in_p++];

                tmpLen = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                param.defaultValue = Utils.ByteaToString(inBuffer, in_p, tmpLen, charsetName);
                in_p += tmpLen;

                marketTariff.tariffParams.add(param);
            }

            // заполним массив с зонами тарифа
            int citiesCnt = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            for (j = 0; j < citiesCnt; j ++) {
                City city = new City();
                city.id = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                int tmpLen = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                city.name = Utils.ByteaToString(inBuffer, in_p, tmpLen, charsetName);
                in_p += tmpLen;
                int pointsCnt = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                city.points.clear();
                for (k = 0; k < pointsCnt; k ++) {
                    TMDriverClasses.MapPoint pont = new TMDriverClasses.MapPoint();
                    pont.lat  = Utils.ByteaToFloat(inBuffer, in_p);
                    in_p += 4;
                    pont.lon = Utils.ByteaToFloat(inBuffer, in_p);
                    in_p += 4;
                    city.points.add(pont);
                }
                marketTariff.cities.add(city);
            }

            Bundle b = new Bundle();
            b.putSerializable("val1", marketTariff);
            sendDataHandler(160, b);

        } else if (inBuffer[in_p] == 2) {
            Logger.warning(getClass().getSimpleName() + ": TM not found MarketTariff " +
                    "[market id:" + Utils.ByteaToInt(inBuffer, 1) + ", tariff id : " + Utils.ByteaToInt(inBuffer, 5));
        }
    }

    private void recvMarketTariffsExtraInfo() {
        int marketCnt, marketID, tariffCnt, tariffID, in_p = 0;

        marketCnt = Utils.ByteaToInt(inBuffer, in_p);
        in_p += 4;
        for (int i = 0; i < marketCnt; i++) {
            marketID = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;

            tariffCnt = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;

            for (int j = 0; j < tariffCnt; j++) {
                tariffID = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;

                MarketTariff marketTariff = newMarketTariffsList.findTariffById(marketID, tariffID);

                // заполним массив с зонами тарифа
                int citiesCnt = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                if (marketTariff != null)
                    marketTariff.cities.clear();

                for (int p = 0; p < citiesCnt; p++) {
                    City city = new City();

                    city.id = Utils.ByteaToInt(inBuffer, in_p);
                    in_p += 4;
                    int tmpLen = Utils.ByteaToInt(inBuffer, in_p);
                    in_p += 4;
                    city.name = Utils.ByteaToString(inBuffer, in_p, tmpLen, charsetName);
                    in_p += tmpLen;
                    int pointsCnt = Utils.ByteaToInt(inBuffer, in_p);
                    in_p += 4;
                    city.points.clear();
                    for (int k = 0; k < pointsCnt; k++) {
                        TMDriverClasses.MapPoint pont = new TMDriverClasses.MapPoint();
                        pont.lat = Utils.ByteaToFloat(inBuffer, in_p);
                        in_p += 4;
                        pont.lon = Utils.ByteaToFloat(inBuffer, in_p);
                        in_p += 4;
                        city.points.add(pont);
                    }

                    if (marketTariff != null)
                        marketTariff.cities.add(city);
                }

            }
        }

        sendDataHandler(63);
    }

    private void recvZones() {
        int cnt, version, in_p = 0;
        version = Utils.ByteaToInt(inBuffer, in_p);
        in_p += 4;

        boolean needUpdateZones = (inBuffer[in_p] == 1);
        in_p += 1;

        if (needUpdateZones) {
            cnt = Utils.ByteaToInt(inBuffer, in_p);
            in_p += 4;
            zones = new ArrayList<Zone>(cnt);
            for (int i = 0; i < cnt; i++) {
                Zone zone = new Zone();
                zone.id = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                int len = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;
                zone.name = Utils.ByteaToString(inBuffer, in_p, len, charsetName);
                in_p += len;
                zone.inCost = Utils.ByteaToFloat(inBuffer, in_p);
                in_p += 4;
                zone.outCost = Utils.ByteaToFloat(inBuffer, in_p);
                in_p += 4;
                zone.stopCost = Utils.ByteaToFloat(inBuffer, in_p);
                in_p += 4;
                int coordCnt = Utils.ByteaToInt(inBuffer, in_p);
                in_p += 4;

                zone.coords.clear();
                for (int i1 = 0; i1 < coordCnt; i1++) {
                    TMDriverClasses.MapPoint pnt = new TMDriverClasses.MapPoint();
                    pnt.lat = Utils.ByteaToFloat(inBuffer, in_p);
                    in_p += 4;
                    pnt.lon = Utils.ByteaToFloat(inBuffer, in_p);
                    in_p += 4;
                    zone.coords.add(pnt);
                }
                zones.add(zone);
            }
            Bundle b = new Bundle();
            b.putInt("version", version);
            sendDataHandler(69, b);

        } else {
            if ((tmService == null) || (tmService.getZonesStorage() == null) ||
                    (version != tmService.getZonesStorage().getZonesVersion()))
                getInstance().sendZonesReq();
        }
    }
}
