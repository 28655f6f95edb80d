package ru.zenrenix.www.Network;

import android.os.Bundle;
import java.util.ArrayList;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Distrib.DistribCollection;
import ru.zenrenix.www.Storage.Market.MarketZone;
import ru.zenrenix.www.Storage.Market.MarketZones;
import ru.zenrenix.www.Storage.Market.MarketZonesList;
import ru.zenrenix.www.Storage.Market.MarketZonesPathsGroup;
import ru.zenrenix.www.Storage.Market.MarketZonesPathsGroups;
import ru.zenrenix.www.Storage.Market.MarketZonesPathsGroupsList;
import ru.zenrenix.www.Storage.Market.MarketsStorage;
import ru.zenrenix.www.Storage.OrderFilter.FiltersCollection;
import ru.zenrenix.www.Storage.Photo.CameraAngle;
import ru.zenrenix.www.Storage.Photo.CameraAngleList;
import ru.zenrenix.www.Storage.Photo.PhotoStorage;
import ru.zenrenix.www.Storage.Shift.Shift;
import ru.zenrenix.www.Storage.Zone.Zone;
import ru.zenrenix.www.Storage.Zone.ZonePath;
import ru.zenrenix.www.misc.BaseParam;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class Network {

    //region Private Fields
    private byte[] inBuffer;

    private String charsetName;

    private ArrayList<Zone> zones;
    //endregion

    private int listCapacity(int count) {
        return Math.max(0, Math.min(count, inBuffer.length));
    }

    private void recvMarketZones() {
        switch (inBuffer[0]) {
            case 0: {
                MarketZonesList marketsList;
                int zonesCount = Utils.ByteaToInt(inBuffer, 1);
                marketsList = new MarketZonesList(listCapacity(zonesCount));

                int startPos = 5;
                for (int i = 0; i < zonesCount; i++) {
                    MarketZones item = new MarketZones();
                    item.marketId = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    item.version = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    marketsList.add(item);
                }

                if (!ServerSettings.isNewMarket()) {
                    if (marketsList.checkNeedUpdate(MarketsStorage.getZonesList())) {
                        getInstance().sendMarketZonesReq();
                    }
                } else {
                    for (int ii = 0; ii < zonesCount; ii++) {
                        int marketId = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;
                        int marketZonesCount = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;

                        MarketZones item = marketsList.findById(marketId);
                        for (int j = 0; j < marketZonesCount; j++) {
                            MarketZone zone = new MarketZone();
                            zone.id = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            zone.version = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            item.add(zone);
                        }
                    }

                    for (MarketZones item : marketsList.getNeedTariffs(MarketsStorage.getZonesList())) {
                        for (MarketZone zone : item) {
                            getInstance().sendMarketZonesReq(item.marketId, zone.id);
                        }
                    }

                    Bundle extraData = new Bundle();
                    extraData.putSerializable("val1", marketsList);
                    sendDataHandler(163, extraData);
                }
            }
            break;
            case 1: {
                if (ServerSettings.isNewMarket()) {
                    MarketZone item = new MarketZone();
                    int startPos = 1;

                    item.marketId = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    item.id = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    item.version = Utils.ByteaToInt(inBuffer, startPos);

                    startPos += 4;
                    int strSize = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    item.name = Utils.ByteaToString(inBuffer, startPos, strSize, charsetName);
                    startPos += strSize;

                    item.cityId = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    int coordsCount = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    item.coords.clear();
                    for (int j = 0; j < coordsCount; j++) {
                        TMDriverClasses.MapPoint cd = new TMDriverClasses.MapPoint();
                        cd.lat = Utils.ByteaToFloat(inBuffer, startPos);
                        startPos += 4;
                        cd.lon = Utils.ByteaToFloat(inBuffer, startPos);
                        startPos += 4;
                        item.coords.add(cd);
                    }

                    Bundle extraData = new Bundle();
                    extraData.putSerializable("val1", item);
                    sendDataHandler(162, extraData);
                } else {
                    int zonesCount = Utils.ByteaToInt(inBuffer, 1);

                    MarketZonesList marketsList;
                    marketsList = new MarketZonesList(listCapacity(zonesCount));

                    int startPos = 5;
                    for (int ii = 0; ii < zonesCount; ii++) {
                        MarketZones item = new MarketZones();
                        item.marketId = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;
                        item.version = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;
                        int marketCount = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;
                        for (int j = 0; j < marketCount; j++) {
                            MarketZone zone = new MarketZone();
                            zone.id = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            int strSize = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            zone.name = Utils.ByteaToString(inBuffer, startPos, strSize, charsetName);
                            startPos += strSize;

                            zone.cityId = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            int coordsCount = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            zone.coords.clear();
                            for (int k = 0; k < coordsCount; k++) {
                                TMDriverClasses.MapPoint cd = new TMDriverClasses.MapPoint();
                                cd.lat = Utils.ByteaToFloat(inBuffer, startPos);
                                startPos += 4;
                                cd.lon = Utils.ByteaToFloat(inBuffer, startPos);
                                startPos += 4;
                                zone.coords.add(cd);
                            }
                            item.add(zone);
                        }
                        marketsList.add(item);
                    }
                    Bundle extraData = new Bundle();
                    extraData.putSerializable("val1", marketsList);
                    sendDataHandler(101, extraData);
                }
            }
            break;
            case 2:
                int marketId = Utils.ByteaToInt(inBuffer, 1);
                int zoneId = Utils.ByteaToInt(inBuffer, 5);
                Logger.warning("Network: not found market zone: marketId " + marketId + " zoneId " + zoneId);
                break;
        }
    }

    private void recvMarketZonesPathsGroups() {
        switch (inBuffer[0]) {
            case 0: {
                MarketZonesPathsGroupsList marketsList;
                int groupsCount = Utils.ByteaToInt(inBuffer, 1);
                marketsList = new MarketZonesPathsGroupsList(listCapacity(groupsCount));

                int startPos = 5;
                for (int i = 0; i < groupsCount; i++) {
                    MarketZonesPathsGroups item = new MarketZonesPathsGroups();
                    item.marketId = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    item.version = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    marketsList.add(item);
                }

                if (!ServerSettings.isNewMarket()) {
                    if (marketsList.checkNeedUpdate(MarketsStorage.getZonesPathsGroupsList())) {
                        getInstance().sendMarketZonesPathsGroupsReq();
                    }
                } else {
                    for (int ii = 0; ii < groupsCount; ii++) {
                        int marketId = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;
                        int marketGroupsCount = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;

                        MarketZonesPathsGroups item = marketsList.findById(marketId);
                        for (int j = 0; j < marketGroupsCount; j++) {
                            MarketZonesPathsGroup group = new MarketZonesPathsGroup();
                            group.id = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            group.version = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            item.add(group);
                        }
                    }

                    for (MarketZonesPathsGroups item : marketsList.getNeedTariffs(MarketsStorage.getZonesPathsGroupsList())) {
                        for (MarketZonesPathsGroup group : item) {
                            getInstance().sendMarketZonesPathsGroupsReq(item.marketId, group.id);
                        }
                    }

                    Bundle extraData = new Bundle();
                    extraData.putSerializable("val1", marketsList);
                    sendDataHandler(165, extraData);
                }
            }
            break;
            case 1: {
                if (ServerSettings.isNewMarket()) {
                    MarketZonesPathsGroup item = new MarketZonesPathsGroup();
                    int startPos = 1;

                    item.marketId = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    item.id = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    item.version = Utils.ByteaToInt(inBuffer, startPos);

                    startPos += 4;
                    int strSize = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    item.name = Utils.ByteaToString(inBuffer, startPos, strSize, charsetName);
                    startPos += strSize;

                    int groupCount = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    item.zonesPaths = new ArrayList<>(listCapacity(groupCount));

                    for (int k = 0; k < groupCount; k++) {
                        ZonePath zp = new ZonePath();
                        zp.fromZone = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;
                        zp.toZone = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;
                        zp.cost = Utils.ByteaToFloat(inBuffer, startPos);
                        startPos += 4;
                        item.zonesPaths.add(zp);
                    }

                    Bundle extraData = new Bundle();
                    extraData.putSerializable("val1", item);
                    sendDataHandler(164, extraData);
                } else {
                    int groupCount = Utils.ByteaToInt(inBuffer, 1);

                    MarketZonesPathsGroupsList marketsList;
                    marketsList = new MarketZonesPathsGroupsList(listCapacity(groupCount));

                    int startPos = 5;
                    for (int ii = 0; ii < groupCount; ii++) {
                        MarketZonesPathsGroups item = new MarketZonesPathsGroups();
                        item.marketId = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;
                        item.version = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;
                        int marketCount = Utils.ByteaToInt(inBuffer, startPos);
                        startPos += 4;
                        for (int j = 0; j < marketCount; j++) {
                            MarketZonesPathsGroup zone = new MarketZonesPathsGroup();
                            zone.id = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            int strSize = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            zone.name = Utils.ByteaToString(inBuffer, startPos, strSize, charsetName);
                            startPos += strSize;

                            int groupsCount = Utils.ByteaToInt(inBuffer, startPos);
                            startPos += 4;
                            zone.zonesPaths = new ArrayList<>(listCapacity(groupsCount));
                            for (int k = 0; k < groupsCount; k++) {
                                ZonePath zp = new ZonePath();
                                zp.fromZone = Utils.ByteaToInt(inBuffer, startPos);
                                startPos += 4;
                                zp.toZone = Utils.ByteaToInt(inBuffer, startPos);
                                startPos += 4;
                                zp.cost = Utils.ByteaToFloat(inBuffer, startPos);
                                startPos += 4;
                                zone.zonesPaths.add(zp);
                            }
                            item.add(zone);
                        }
                        marketsList.add(item);
                    }
                    Bundle extraData = new Bundle();
                    extraData.putSerializable("val1", marketsList);
                    sendDataHandler(102, extraData);
                }
            }
            break;
            case 2:
                int marketId = Utils.ByteaToInt(inBuffer, 1);
                int groupId = Utils.ByteaToInt(inBuffer, 5);
                Logger.warning("Network: not found market zones path groups: marketId " + marketId + " groupId " + groupId);
                break;
        }
    }

    private void recvDistribAndFilterCollection() {
        boolean needFullUpdate = inBuffer[0] == 1;
        int distribCollectionVersion = Utils.ByteaToInt(inBuffer, 1);
        int filterCollectionVersion = Utils.ByteaToInt(inBuffer, 5);

        if (needFullUpdate) {
            int startPos = 9;
            int distribCollectionsCount = Utils.ByteaToInt(inBuffer, startPos);
            startPos += 4;
            ArrayList<DistribCollection> distribData = new ArrayList<>(listCapacity(distribCollectionsCount));

            for (int i = 0; i < distribCollectionsCount; ++i) {
                int str_size = Utils.ByteaToInt(inBuffer, startPos);
                startPos += 4;
                String distribCollectionName = Utils.ByteaToString(inBuffer, startPos, str_size, charsetName);
                DistribCollection distribCollection = new DistribCollection(distribCollectionName);
                // 4 more bytes follow the name and are skipped
                startPos += str_size + 4;

                distribCollection.systemType = Enums.CollectionType.Default.getNumber();

                int distribCollectionPropertiesCount = Utils.ByteaToInt(inBuffer, startPos);
                startPos += 4;
                for (int j = 0; j < distribCollectionPropertiesCount; ++j) {
                    int prop_type = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    BaseParam baseParam = distribCollection.getByType(prop_type);
                    baseParam.use = inBuffer[startPos++] == 1;

                    str_size = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    String strvalues = Utils.ByteaToString(inBuffer, startPos, str_size, charsetName);

                    startPos += str_size;

                    String[] values = strvalues.split(";");
                    for (String item : values) {
                        distribCollection.getByType(prop_type).values.add(item.replaceAll(";", ""));
                    }
                }
                distribData.add(distribCollection);
            }

            int filterCollectionsCount = Utils.ByteaToInt(inBuffer, startPos);
            startPos += 4;

            ArrayList<FiltersCollection> filterData = new ArrayList<>(listCapacity(filterCollectionsCount));
            for (int i = 0; i < filterCollectionsCount; ++i) {
                int str_size = Utils.ByteaToInt(inBuffer, startPos);
                startPos += 4;
                String filtersCollectionName = Utils.ByteaToString(inBuffer, startPos, str_size, charsetName);
                startPos += str_size;

                FiltersCollection filterCollection = new FiltersCollection(filtersCollectionName);

                filterCollection.systemType = Enums.CollectionType.Default.getNumber();

                int filtersCollectionPropertiesCount = Utils.ByteaToInt(inBuffer, startPos);
                startPos += 4;
                for (int j = 0; j < filtersCollectionPropertiesCount; ++j) {
                    int prop_type = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    BaseParam baseParam = filterCollection.getByType(prop_type);
                    baseParam.use = inBuffer[startPos++] == 1;

                    str_size = Utils.ByteaToInt(inBuffer, startPos);
                    startPos += 4;
                    String strvalues = Utils.ByteaToString(inBuffer, startPos, str_size, charsetName);

                    startPos += str_size;

                    String[] values = strvalues.split(";");
                    for (String item : values) {
                        filterCollection.getByType(prop_type).values.add(item.replaceAll(";", ""));
                    }
                }
                filterData.add(filterCollection);
            }

            Bundle extraData = new Bundle();
            extraData.putInt("val1", distribCollectionVersion);
            extraData.putSerializable("val2", distribData);
            extraData.putInt("val3", filterCollectionVersion);
            extraData.putSerializable("val4", filterData);
            sendDataHandler(105, extraData);
        } else {
            Bundle extraData = new Bundle();
            extraData.putInt("val1", distribCollectionVersion);
            extraData.putInt("val2", filterCollectionVersion);
            sendDataHandler(104, extraData);
        }
    }

    private void recvCurrentCrewShift() {
        Shift shift = new Shift();
        int startPos = 0;
        int strSize = Utils.ByteaToInt(inBuffer, startPos);
        startPos += 4;
        shift.name = Utils.ByteaToString(inBuffer, startPos, strSize, charsetName);
        startPos += strSize;
        shift.startTime = Utils.ByteaToInt(inBuffer, startPos);
        startPos += 4;
        shift.finishTime = Utils.ByteaToInt(inBuffer, startPos);
        startPos += 4;
        shift.cost = Utils.ByteaToFloat(inBuffer, startPos);
        startPos += 4;
        shift.type = inBuffer[startPos++];
        shift.smenType = inBuffer[startPos++];
        shift.smenLength = Utils.ByteaToInt(inBuffer, startPos);

        Bundle extraData = new Bundle();
        extraData.putSerializable("val1", shift);
        sendDataHandler(107, extraData);
    }

    private void recvAutoStartTaimeter() {
        Bundle extraData = new Bundle();
        extraData.putBoolean("val1", inBuffer[0] != 0);
        sendDataHandler(119, extraData);
    }

    private void recvAutoStartTaximeter1(int inBufLen) {
        Bundle extraData = new Bundle();
        extraData.putInt("val1", Utils.ByteaToInt(inBuffer, 0));
        extraData.putInt("val2", Utils.ByteaToInt(inBuffer, 4));
        extraData.putBoolean("val3", inBuffer[8] == 1);
        extraData.putInt("val4", Utils.ByteaToInt(inBuffer, 9));
        extraData.putInt("val5", Utils.ByteaToInt(inBuffer, 13));
        int startPos = 17;
        if (startPos < inBufLen) {
            extraData.putBoolean("val6", inBuffer[startPos++] == 1);
            extraData.putInt("val7", Utils.ByteaToInt(inBuffer, startPos));
            startPos += 4;
            extraData.putInt("val8", Utils.ByteaToInt(inBuffer, startPos));
            startPos += 4;
        }
        if (startPos < inBufLen) {
            extraData.putBoolean("val9", inBuffer[startPos++] == 1);
            extraData.putInt("val10", Utils.ByteaToInt(inBuffer, startPos));
            startPos += 4;
            extraData.putInt("val11", Utils.ByteaToInt(inBuffer, startPos));
        }
        sendDataHandler(109, extraData);
    }

    private void recvCreatorTaxiPhone() {
        int startPos = 0;
        int strSize = Utils.ByteaToInt(inBuffer, startPos);
        startPos += 4;
        String creatorPhone = Utils.ByteaToString(inBuffer, startPos, strSize, charsetName);

        Bundle extraData = new Bundle();
        extraData.putString("val1", creatorPhone);
        sendDataHandler(112, extraData);
    }

    private void recvMarketCrewId() {
        int startPos = 0;
        int strSize = Utils.ByteaToInt(inBuffer, startPos);
        startPos += 4;
        String crewId = Utils.ByteaToString(inBuffer, startPos, strSize, charsetName);

        Bundle extraData = new Bundle();
        extraData.putString("val1", crewId);
        sendDataHandler(115, extraData);
    }

    private void recvCanReplenishBalanceOnline() {
        Bundle extraData = new Bundle();
        extraData.putBoolean("val1", inBuffer[0] == 1);
        sendDataHandler(116, extraData);
    }

    private void recvCameraAngleStorage() {
        int startPos = 0;
        int version = Utils.ByteaToInt(inBuffer, startPos);
        startPos += 4;

        boolean needUpdate = inBuffer[startPos++] == 1;

        if (needUpdate) {
            int count = Utils.ByteaToInt(inBuffer, startPos);
            startPos += 4;
            CameraAngleList items = new CameraAngleList(listCapacity(count));
            items.version = version;

            for (int i = 0; i < count; i++) {
                int angleNumber = Utils.ByteaToInt(inBuffer, startPos);
                startPos += 4;
                int strSize = Utils.ByteaToInt(inBuffer, startPos);
                startPos += 4;
                String angleName = Utils.ByteaToString(inBuffer, startPos, strSize, charsetName);
                startPos += strSize;
                items.add(new CameraAngle(angleNumber, angleName));
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("cameraAngleStorage", items);
            sendDataHandler(124, bundle);
        } else if (version != PhotoStorage.getInstance().getVersion()) {
            sendCameraAngleListReq();
        }
    }

}
