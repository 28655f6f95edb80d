/*
 * Zones of one market, with the market's id and version, searchable by zone id.
 */
package ru.zenrenix.www.Storage.Market;

import java.io.Serializable;
import java.util.ArrayList;

public class MarketZones extends ArrayList<MarketZone> implements Serializable {

    public int marketId;
    public int version;

    public MarketZone findById(int id) {
        for (MarketZone zone : this) {
            if (zone.id == id) return zone;
        }
        return null;
    }

    boolean exist(MarketZone newZone) {
        for (MarketZone oldZone : this) {
            if (oldZone.id == newZone.id) {
                // The first zone with the same id decides: for example, id 5 version 2 against id
                // 5 version 3 gives false, as does an unknown id.
                return oldZone.version == newZone.version;
            }
        }
        return false;
    }
}
