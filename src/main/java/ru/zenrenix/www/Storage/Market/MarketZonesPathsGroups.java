/*
 * Zone path groups of one market, with the market id and version, looked up by group id.
 */
package ru.zenrenix.www.Storage.Market;

import java.io.Serializable;
import java.util.ArrayList;

public class MarketZonesPathsGroups extends ArrayList<MarketZonesPathsGroup> implements Serializable {

    public int marketId;
    public int version;

    MarketZonesPathsGroup findById(int id) {
        for (MarketZonesPathsGroup group : this) {
            if (group.id == id) return group;
        }
        return null;
    }

    /**
     * True only when a group with the same id also has the same version; the first id match
     * decides.
     */
    boolean exist(MarketZonesPathsGroup newGroup) {
        for (MarketZonesPathsGroup oldGroup : this) {
            if (oldGroup.id == newGroup.id) {
                return oldGroup.version == newGroup.version;
            }
        }
        return false;
    }
}
