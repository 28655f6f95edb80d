package ru.zenrenix.www.Storage.Market;

import java.io.Serializable;
import java.util.ArrayList;

// Тарифы одного рынка
public class TaxiMarketTariffs extends ArrayList<MarketTariff> implements Serializable {

    public int marketId;
    public int version;

    public MarketTariff findById(int id) {
        for (MarketTariff tariff : this) {
            if (tariff.id == id) return tariff;
        }
        return null;
    }

    boolean exist(MarketTariff newTariff) {
        for (MarketTariff oldTariff : this) {
            if (oldTariff.id == newTariff.id) {
                return oldTariff.version == newTariff.version;
            }
        }
        return false;
    }
}
