/*
 * Per-market zone path groups, compared against another list to find what changed. checkNeedUpdate
 * reports a market that is missing there or has a different version. getNeedTariffs gathers groups
 * here that are absent or versioned differently there. clearExcessList drops markets and groups
 * whose ids are gone, and markets present only in the other list are never looked at.
 */
package ru.zenrenix.www.Storage.Market;

import java.io.Serializable;
import java.util.ArrayList;

public class MarketZonesPathsGroupsList extends ArrayList<MarketZonesPathsGroups> implements Serializable {

    MarketZonesPathsGroupsList() {
        super();
    }

    public MarketZonesPathsGroupsList(int capacity) {
        super(capacity);
    }

    public MarketZonesPathsGroups findById(int id) {
        for (MarketZonesPathsGroups group : this) {
            if (group.marketId == id) return group;
        }
        return null;
    }

    /**
     * Looks up the market first and returns null when either the market or the group id is
     * missing.
     */
    MarketZonesPathsGroup findGroupById(int marketId, int id) {
        MarketZonesPathsGroups zonesPathsGroups = findById(marketId);
        if (zonesPathsGroups != null) return zonesPathsGroups.findById(id);
        return null;
    }

    // проверка необходимости обновления группы зон
    public boolean checkNeedUpdate(MarketZonesPathsGroupsList newVersion) {
        if (newVersion == null) return true;
        for (MarketZonesPathsGroups group : this) {
            MarketZonesPathsGroups newGroup = newVersion.findById(group.marketId);
            if (newGroup == null || group.version != newGroup.version) return true;
        }
        return false;
    }

    // Фильтруем новые группы зон
    public MarketZonesPathsGroupsList getNeedTariffs(MarketZonesPathsGroupsList newVersion) {
        if (newVersion == null) return null;
        MarketZonesPathsGroupsList npl = new MarketZonesPathsGroupsList();
        for (MarketZonesPathsGroups pl : this) {
            MarketZonesPathsGroups newPl = newVersion.findById(pl.marketId);
            if (newPl == null) {
                // An unmatched market is passed on as the same object, with all its groups.
                npl.add(pl);
            } else {
                MarketZonesPathsGroups pln = new MarketZonesPathsGroups();
                pln.marketId = pl.marketId;
                // With equal market versions no group is compared, so pln stays empty and is
                // skipped.
                if (pl.version != newPl.version) {
                    for (MarketZonesPathsGroup v : pl) {
                        if (!newPl.exist(v)) pln.add(v);
                    }
                }
                if (!pln.isEmpty()) npl.add(pln);
            }
        }
        return npl;
    }

    // удаляем лишние группы зон из наших данных
    public boolean clearExcessList(MarketZonesPathsGroupsList newVersion) {
        boolean exist = false;
        for (int i = 0; i < size(); i++) {
            MarketZonesPathsGroups p = get(i);
            // newVersion is dereferenced without a null check, so it must be non-null.
            MarketZonesPathsGroups n = newVersion.findById(p.marketId);
            if (n == null) {
                remove(p);
                // The index steps back after a removal so the element that moved into slot i is
                // still checked.
                i--;
                exist = true;
            } else {
                for (int j = 0; j < p.size(); j++) {
                    MarketZonesPathsGroup v = p.get(j);
                    MarketZonesPathsGroup nv = n.findById(v.id);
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
