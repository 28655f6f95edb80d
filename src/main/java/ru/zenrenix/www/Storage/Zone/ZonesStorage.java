/*
 * Holds the zones and zone-to-zone path costs with their versions, reading them from Zones.dat in
 * the constructor and writing the file again after each setZones or setZonePaths. getZonePathCost
 * answers fare lookups from the in-memory paths.
 */
package ru.zenrenix.www.Storage.Zone;

import java.util.ArrayList;

import ru.zenrenix.www.utils.Utils;

public class ZonesStorage {
    /**
     * -1 means nothing is stored; clearZones resets both versions to it.
     */
    private int zonesVersion = -1;
    private int zonePathsVersion = -1;

    private Zones zones;
    private ArrayList<ZonePath> zonePaths;

    public ZonesStorage() {
        zones = new Zones();
        zonePaths = new ArrayList<>();

        load();
    }

    public int getZonesVersion() {
        return zonesVersion;
    }

    public int getZonePathsVersion() {
        return zonePathsVersion;
    }

    public Zones getZones() {
        return zones;
    }

    public void setZones(int version, ArrayList<Zone> zones) {
        this.zones.clear();
        zonesVersion = version;

        this.zones.addAll(zones);

        save();
    }

    /**
     * Clears memory only, without saving; the file keeps the old data.
     */
    public void clearZones() {
        zonesVersion = -1;
        zonePathsVersion = -1;
        zones.clear();
        zonePaths.clear();
    }

    public void setZonePaths(int version, ArrayList<ZonePath> zonePaths) {
        this.zonePaths.clear();

        // Если список маршрутов придет пустой, то не изменяем версию
        if (version > 0)
            zonePathsVersion = version;

        this.zonePaths.addAll(zonePaths);

        save();
    }

    public Zone getZoneById(int id) {
        return zones != null ? zones.getById(id) : null;
    }

    /**
     * Returns the cost of the first path that matches both zones, or 0 when none does. A group of
     * 0 or below on either side acts as a wildcard. Example: groupZone 2 matches paths with
     * groupId 2, 0 or -1, but not 3.
     */
    public float getZonePathCost(int fromZone, int toZone, int groupZone) {
        if (zonePaths == null) return 0f;

        for (ZonePath zonePath : zonePaths) {
            if (zonePath.fromZone == fromZone && zonePath.toZone == toZone && (groupZone <= 0 || zonePath.groupId <= 0 || groupZone == zonePath.groupId))
                return zonePath.cost;
        }

        return 0f;
    }

    /**
     * Appends to the current lists instead of replacing them, so it is only meant for the empty
     * lists in the constructor. Any error is printed and leaves the data as it was.
     */
    public void load() {
        try {
            PreservingZones zonesData = (PreservingZones)Utils.loadFileBySerializable("Zones.dat");
            if (zonesData != null) {
                this.zonesVersion = zonesData.zonesVersion;
                this.zones.addAll(zonesData.zones);

                this.zonePathsVersion = zonesData.zonePathsVersion;
                this.zonePaths.addAll(zonesData.zonePaths);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void save() {
        // Zones are copied into a plain ArrayList, so the file holds that type and not the Zones
        // subclass.
        Utils.saveFileBySerializable("Zones.dat", new PreservingZones(zonesVersion, new ArrayList<>(zones), zonePathsVersion, zonePaths));
    }
}
