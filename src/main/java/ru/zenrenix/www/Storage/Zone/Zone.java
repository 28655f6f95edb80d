/*
 * Describes one zone as a polygon of map points with id, name, city and three cost values; it can
 * test whether a coordinate falls inside its polygon.
 */
package ru.zenrenix.www.Storage.Zone;

import java.io.Serializable;
import java.util.ArrayList;

import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.utils.Utils;

public class Zone implements Serializable {

    public ArrayList<TMDriverClasses.MapPoint> coords;
    public int id;
    public String name;
    public float inCost;
    public float outCost;
    public float stopCost;
    public int cityId;

    /**
     * Starts with an empty polygon, an empty name and all numbers at zero.
     */
    public Zone() {
        coords = new ArrayList<>();
        id = 0;
        name = "";
        inCost = 0;
        outCost = 0;
        stopCost = 0;
        cityId = 0;
    }

    public boolean isPartPolygon(Double lat, Double lng) {
        // The point test is done by Utils over coords, including when coords is empty.
        return Utils.isPointInPolygon(this.coords, lat, lng);
    }
}
