/*
 * Holds what ZonesStorage writes to and reads from its zones file: two versioned lists, the zones
 * and the costs of travel between zones.
 */
package ru.zenrenix.www.Storage.Zone;

import java.io.Serializable;
import java.util.ArrayList;

public class PreservingZones implements Serializable {
    public int zonesVersion;
    public ArrayList<Zone> zones;
    public int zonePathsVersion;
    public ArrayList<ZonePath> zonePaths;

    /**
     * Package-private, so only classes in this package create it; the lists are stored by
     * reference.
     */
    PreservingZones(int zonesVersion, ArrayList<Zone> zones, int zonePathsVersion, ArrayList<ZonePath> zonePaths) {
        this.zonesVersion = zonesVersion;
        this.zones = zones;
        this.zonePathsVersion = zonePathsVersion;
        this.zonePaths = zonePaths;
    }
}
