/*
 * Zone tagged with the market and protocol version it came from, both -1 until set; it can
 * overwrite itself from another market zone or produce a plain Zone copy.
 */
package ru.zenrenix.www.Storage.Market;

import java.io.Serializable;

import ru.zenrenix.www.Storage.Zone.Zone;

public class MarketZone extends Zone implements Serializable {

    public int version = -1; //Версия зоны из протокола
    public int marketId = -1; // Id рынка

    void copy(MarketZone from) {
        this.id = from.id;
        this.name = from.name;
        this.version = from.version;
        this.marketId = from.marketId;
        this.inCost = from.inCost;
        this.outCost = from.outCost;
        this.stopCost = from.stopCost;
        // Copies the coordinate elements into this zone's own list instead of taking the source
        // list itself.
        this.coords.clear();
        this.coords.addAll(from.coords);
    }

    /**
     * The returned Zone carries neither version nor marketId.
     */
    Zone copyZone() {
        Zone zone = new Zone();
        zone.id = this.id;
        zone.name = this.name;
        zone.inCost = this.inCost;
        zone.outCost = this.outCost;
        zone.stopCost = this.stopCost;
        zone.coords.clear();
        zone.coords.addAll(coords);
        return zone;
    }
}
