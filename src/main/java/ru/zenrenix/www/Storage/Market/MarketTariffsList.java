/*
 * List of TaxiMarketTariffs per market, compared against another list to decide on updates.
 * checkNeedUpdate reports whether any market here is missing from the other list or has a
 * different version there. getNeedTariffs collects what here is not matched there, and
 * clearExcessList prunes markets and tariffs whose ids are absent there. Markets found only in the
 * other list are ignored by all three.
 */
package ru.zenrenix.www.Storage.Market;

import java.io.Serializable;
import java.util.ArrayList;

public class MarketTariffsList extends ArrayList<TaxiMarketTariffs> implements Serializable {

    public MarketTariffsList(int size) {
        super(size);
    }

    MarketTariffsList() {
        super();
    }

    public TaxiMarketTariffs findById(int id) {
        for (TaxiMarketTariffs market : this) {
            if (market.marketId == id) return market;
        }
        return null;
    }

    public MarketTariff findTariffById(int marketId, int tariffId) {
        TaxiMarketTariffs market = findById(marketId);
        if (market != null) return market.findById(tariffId);
        return null;
    }

    public boolean checkNeedUpdate(MarketTariffsList newVersion) {
        // A null list always counts as needing an update.
        if (newVersion == null) return true;
        for (TaxiMarketTariffs market : this) {
            TaxiMarketTariffs newMarket = newVersion.findById(market.marketId);
            if (newMarket == null || market.version != newMarket.version) return true;
        }
        return false;
    }


    // Фильтруем новые тарифы
    public MarketTariffsList getNeedTariffs(MarketTariffsList newVersion) {
        if (newVersion == null) return null;
        MarketTariffsList npl = new MarketTariffsList();
        for (TaxiMarketTariffs pl : this) {
            TaxiMarketTariffs newPl = newVersion.findById(pl.marketId);
            if (newPl == null) {
                // A market absent from newVersion is passed on whole, as the same object.
                npl.add(pl);
            } else {
                // A fresh container keeps only the market id and the tariffs that newPl.exist
                // rejects; it is filled only when the market versions differ and is dropped when
                // it stays empty.
                TaxiMarketTariffs pln = new TaxiMarketTariffs();
                pln.marketId = pl.marketId;
                if (pl.version != newPl.version) {
                    for (MarketTariff v : pl) {
                        if (!newPl.exist(v)) pln.add(v);
                    }
                }
                if (!pln.isEmpty()) npl.add(pln);
            }
        }
        return npl;
    }

    // удаляем лишние тарифы из наших данных
    public boolean clearExcessList(MarketTariffsList newVersion) {
        boolean exist = false;
        for (int i = 0; i < size(); i++) {
            TaxiMarketTariffs p = get(i);
            // newVersion must be non-null here, since it is dereferenced without a check.
            TaxiMarketTariffs n = newVersion.findById(p.marketId);
            if (n == null) {
                remove(p);
                // Stepping back after a removal keeps the next element from being skipped; the
                // same holds for j below.
                i--;
                exist = true;
            } else {
                for (int j = 0; j < p.size(); j++) {
                    MarketTariff v = p.get(j);
                    MarketTariff nv = n.findById(v.id);
                    if (nv == null) {
                        p.remove(v);
                        j--;
                        exist = true;
                    }
                }
            }
        }
        return exist;
    }
}
