/*
 * Zone list with lookups by id and by the polygon that contains a point.
 */
package ru.zenrenix.www.Storage.Zone;

import java.io.Serializable;
import java.util.ArrayList;

public class Zones extends ArrayList<Zone> implements Serializable {
    /**
     * Returns the first zone with the id, or null.
     */
    public Zone getById(int id) {
        for (int i = 0; i < size(); i++) {
            if (get(i).id == id)
                return get(i);
        }
        return null;
    }

    /**
     * Zones can overlap, so list order decides which one is returned; null if the point is in
     * none.
     */
    public Zone getByCoords(Double lat, Double lng) {
        for (Zone zone : this) {
            if (zone.isPartPolygon(lat, lng))
                return zone;
        }
        return null;
    }
}
