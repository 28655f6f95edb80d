/*
 * Per-market zone sets compared against another list. checkNeedUpdate flags a market that is
 * missing there or has another version. getNeedTariffs collects zones here not matched there by id
 * and version, and clearExcessList removes markets and zones whose ids are absent there.
 */
package ru.zenrenix.www.Storage.Market;

import java.io.Serializable;
import java.util.ArrayList;

public class MarketZonesList extends ArrayList<MarketZones> implements Serializable {

    MarketZonesList() {
        super();
    }

    public MarketZonesList(int capacity) {
        super(capacity);
    }

    public MarketZones findById(int id) {
        for (MarketZones zone : this) {
            if (zone.marketId == id) return zone;
        }
        return null;
    }

    /**
     * Same search as findById, returned as a plain ArrayList of zones.
     */
    public ArrayList<MarketZone> findZonesByMarketId(int id) {
        for (MarketZones zone : this) {
            if (zone.marketId == id) return zone;
        }
        return null;
    }

    public boolean checkNeedUpdate(MarketZonesList newVersion) {
        if (newVersion == null) return true;
        for (MarketZones market : this) {
            MarketZones newMarket = newVersion.findById(market.marketId);
            if (newMarket == null || market.version != newMarket.version) return true;
        }
        return false;
    }


    // Фильтруем новые зоны
    public MarketZonesList getNeedTariffs(MarketZonesList newVersion) {
        if (newVersion == null) return null;
        MarketZonesList npl = new MarketZonesList();
        for (MarketZones pl : this) {
            MarketZones newPl = newVersion.findById(pl.marketId);
            if (newPl == null) {
                npl.add(pl);
            } else {
                MarketZones pln = new MarketZones();
                // Only marketId is copied into the new container, so its version stays 0.
                pln.marketId = pl.marketId;
                // Zones are compared only when the market versions differ; for example, market 1
                // version 4 with zones 1 v1 and 2 v2 here, against version 5 with zones 1 v1 and 2
                // v3 there, gives market 1 holding only zone 2.
                if (pl.version != newPl.version) {
                    for (MarketZone v : pl) {
                        if (!newPl.exist(v)) pln.add(v);
                    }
                }
                if (!pln.isEmpty()) npl.add(pln);
            }
        }
        return npl;
    }

    // удаляем лишние зоны из наших данных
    public boolean clearExcessList(MarketZonesList newVersion) {
        boolean exist = false;
        for (int i = 0; i < size(); i++) {
            MarketZones p = get(i);
            MarketZones n = newVersion.findById(p.marketId);
            // Markets missing from newVersion are removed entirely; newVersion itself must not be
            // null.
            if (n == null) {
                remove(p);
                i--;
                exist = true;
            } else {
                for (int j = 0; j < p.size(); j++) {
                    MarketZone v = p.get(j);
                    MarketZone nv = n.findById(v.id);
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
