package ru.zenrenix.www.Storage.Market;

import java.io.Serializable;
import java.util.ArrayList;

import ru.zenrenix.www.Storage.Zone.ZonePath;

public class MarketZonesPathsGroup implements Serializable {
    public int version = -1; //Версия группы зон из протокола
    public int id; //id группы зон
    public String name; //Название группы зон
    public int marketId = -1; // Id рынка
    public ArrayList<ZonePath> zonesPaths;//Массив зон, входящих в группу


    /**
     * zonesPaths has no initializer, so it must be non-null before this call; its contents are
     * replaced, not the list itself.
     */
    void copy(MarketZonesPathsGroup from) {
        this.id = from.id;
        this.name = from.name;
        this.version = from.version;
        this.marketId = from.marketId;
        this.zonesPaths.clear();
        this.zonesPaths.addAll(from.zonesPaths);
    }
}
