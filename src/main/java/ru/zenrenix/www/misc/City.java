/*
 * Holds a city's id, name and border points; clone gives a copy whose point list can be edited
 * apart from the original.
 */
package ru.zenrenix.www.misc;

import java.io.Serializable;
import java.util.ArrayList;

// City border: a polygon of map points
public class City implements Serializable, Cloneable {
    public int id;
    public String name = "";
    public ArrayList<TMDriverClasses.MapPoint> points = new ArrayList<>();

    @Override
    public City clone() {
        City city = new City();
        city.id = id;
        city.name = name;
        // The list itself is copied but its point objects are shared between the clone and the
        // original.
        city.points = new ArrayList<>(points);
        return city;
    }
}
