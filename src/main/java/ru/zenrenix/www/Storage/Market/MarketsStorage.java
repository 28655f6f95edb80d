package ru.zenrenix.www.Storage.Market;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

import ru.zenrenix.www.Storage.Zone.ZonePath;
import ru.zenrenix.www.Storage.Zone.Zones;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

// Данные рынков заказов: рынки, тарифы, зоны и группы маршрутов по зонам (файл Markets.dat)
public class MarketsStorage {
    private static final String FILE_NAME = "Markets.dat";

    private static class PreservingMarkets implements Serializable {
        int marketVersion;
        ArrayList<Market> markets;
        MarketTariffsList tariffs;
        MarketZonesList zones;
        MarketZonesPathsGroupsList zonesPathsGroups;
    }

    private static PreservingMarkets data;

    static {
        try {
            data = (PreservingMarkets) Utils.loadFileBySerializable(FILE_NAME);
        } catch (Throwable e) {
            Logger.error(e);
        }
        if (data == null) clear();
    }

    private static void clear() {
        data = new PreservingMarkets();
        data.marketVersion = -1;
        data.markets = new ArrayList<>();
        data.tariffs = new MarketTariffsList();
        data.zones = new MarketZonesList();
        data.zonesPathsGroups = new MarketZonesPathsGroupsList();
    }

    private static void save() {
        Utils.saveFileBySerializable(FILE_NAME, data);
    }

    public static void clearMarketData() {
        clear();
        save();
    }

    // ---------- рынки ----------
    public static int getMarketVersion() {
        return data.marketVersion;
    }

    // version == -1: пришла дополнительная информация по тем же рынкам
    public static void setMarkets(ArrayList<Market> markets, int version) {
        if (markets == null) return;
        data.markets = new ArrayList<>(markets);
        if (version != -1) data.marketVersion = version;
        save();
    }

    public static void setMarketCallbacks(ArrayList<Market> markets) {
        for (Market info : markets) {
            Market market = getMarketById(info.id);
            if (market != null) market.useMarketCallback = info.useMarketCallback;
        }
        save();
    }

    public static Market getMarketById(int id) {
        for (Market market : data.markets) {
            if (market.id == id) return market;
        }
        return null;
    }

    public static boolean isUseCall(int marketId) {
        Market market = getMarketById(marketId);
        return market != null && market.useMarketCallback;
    }

    public static boolean isCanConnectClientAndDriver(int marketId) {
        Market market = getMarketById(marketId);
        return market != null && market.canConnectClientAndDriver;
    }

    public static boolean isCanPutOrdersInQueueByMarketId(int marketId) {
        Market market = getMarketById(marketId);
        return market != null && market.canPutOrdersInQueue;
    }

    // ---------- тарифы ----------
    public static MarketTariffsList getMarketTariffs() {
        return data.tariffs;
    }

    public static void setMarketTariffsList(MarketTariffsList list) {
        data.tariffs = list;
        save();
    }

    public static MarketTariff getMarketTariff(int marketId, int tariffId) {
        return data.tariffs.findTariffById(marketId, tariffId);
    }

    public static void setMarketTariff(MarketTariff tariff) {
        TaxiMarketTariffs market = data.tariffs.findById(tariff.marketId);
        if (market == null) {
            market = new TaxiMarketTariffs();
            market.marketId = tariff.marketId;
            market.version = -1;
            data.tariffs.add(market);
        }
        MarketTariff old = market.findById(tariff.id);
        if (old != null) market.remove(old);
        market.add(tariff);
        save();
    }

    // список с сервера: удаляем лишнее, запоминаем версии рынков
    public static void clearExcessTariffList(MarketTariffsList list) {
        if (list == null) return;
        data.tariffs.clearExcessList(list);
        for (TaxiMarketTariffs market : data.tariffs) {
            market.version = list.findById(market.marketId).version;
        }
        save();
    }

    // Тариф рынка с параметрами заказа: params - JSON-объект {"код параметра": "значение"},
    // для отсутствующих параметров берётся значение по умолчанию
    public static MarketTariff parseMarketTariffParamsValues(int marketId, int tariffId, String params) {
        MarketTariff tariff = getMarketTariff(marketId, tariffId);
        if (tariff == null) return null;

        JSONObject values = new JSONObject();
        try {
            if (!Utils.isEmpty(params)) values = new JSONObject(params);
        } catch (Exception e) {
            Logger.error(e);
        }

        MarketTariff result = new MarketTariff();
        result.id = tariff.id;
        result.marketId = tariff.marketId;
        result.version = tariff.version;
        result.name = tariff.name;
        result.exec = tariff.exec;
        result.cities = tariff.cities;
        for (MarketTariffParam param : tariff.tariffParams) {
            MarketTariffParam p = param.copy();
            p.value = values.optString(param.code, param.defaultValue);
            result.tariffParams.add(p);
        }
        return result;
    }

    // ---------- зоны ----------
    public static MarketZonesList getZonesList() {
        return data.zones;
    }

    public static void setMarketZonesList(MarketZonesList list) {
        data.zones = list;
        save();
    }

    public static void setMarketZone(MarketZone zone) {
        MarketZones market = data.zones.findById(zone.marketId);
        if (market == null) {
            market = new MarketZones();
            market.marketId = zone.marketId;
            market.version = -1;
            data.zones.add(market);
        }
        MarketZone old = market.findById(zone.id);
        if (old != null) {
            old.copy(zone);
        } else {
            market.add(zone);
        }
        save();
    }

    public static void clearExcessZoneList(MarketZonesList list) {
        if (list == null) return;
        data.zones.clearExcessList(list);
        for (MarketZones market : data.zones) {
            market.version = list.findById(market.marketId).version;
        }
        save();
    }

    public static Zones getZonesByMarketId(int marketId) {
        Zones zones = new Zones();
        MarketZones market = data.zones.findById(marketId);
        if (market != null) {
            for (MarketZone zone : market) zones.add(zone.copyZone());
        }
        return zones;
    }

    // ---------- группы маршрутов по зонам ----------
    public static MarketZonesPathsGroupsList getZonesPathsGroupsList() {
        return data.zonesPathsGroups;
    }

    public static void setMarketZonesPathsGroupsList(MarketZonesPathsGroupsList list) {
        data.zonesPathsGroups = list;
        save();
    }

    public static void setMarketZone(MarketZonesPathsGroup group) {
        MarketZonesPathsGroups market = data.zonesPathsGroups.findById(group.marketId);
        if (market == null) {
            market = new MarketZonesPathsGroups();
            market.marketId = group.marketId;
            market.version = -1;
            data.zonesPathsGroups.add(market);
        }
        MarketZonesPathsGroup old = market.findById(group.id);
        if (old != null) {
            old.copy(group);
        } else {
            market.add(group);
        }
        save();
    }

    public static void clearExcessZonesPathsGroupsList(MarketZonesPathsGroupsList list) {
        if (list == null) return;
        data.zonesPathsGroups.clearExcessList(list);
        for (MarketZonesPathsGroups market : data.zonesPathsGroups) {
            market.version = list.findById(market.marketId).version;
        }
        save();
    }

    public static ArrayList<ZonePath> getZonesPathsById(int marketId, int groupId) {
        MarketZonesPathsGroup group = data.zonesPathsGroups.findGroupById(marketId, groupId);
        return group != null ? group.zonesPaths : null;
    }

    public static String getZonesPathsGroupNameById(int marketId, int groupId) {
        MarketZonesPathsGroup group = data.zonesPathsGroups.findGroupById(marketId, groupId);
        return group != null ? group.name : "";
    }
}
