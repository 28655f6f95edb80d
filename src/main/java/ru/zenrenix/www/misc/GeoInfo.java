/*
 * Pairs a display address with a map point, built either from separate address parts or from a
 * RoutePoint. toString returns the address.
 */
package ru.zenrenix.www.misc;

import org.osmdroid.util.GeoPoint;

public class GeoInfo {
    private String fullAddress;
    private GeoPoint mGeoPoint;


    public GeoInfo(String comment, String street, String house,
                   GeoPoint geoPoint)
    {
        fullAddress = makeFullAddress(comment, street, house);
        mGeoPoint = geoPoint;
    }

    public GeoInfo(RoutePoint routePoint){
        this.fullAddress = routePoint.name;
        this.mGeoPoint = routePoint.getGeoPoint();
    }

    public String getAddress() {return fullAddress;}

    public GeoPoint getGeoPoint() {return mGeoPoint;}

    @Override
    public String toString() {return getAddress();}

    /**
     * Null parts are left out. With comment C, house H and street S the result is "C /H/, S".
     * Without the house it is "C, S", without the street "C /H/", and with neither it is just C.
     */
    public static String makeFullAddress(String comment, String street, String house) {

        if(house == null && street == null)
            return comment;
        else if(house == null)
            return String.format("%1$s, %2$s", comment, street);
        else if(street == null)
            return String.format("%1$s /%2$s/", comment, house);
        else
            return String.format("%1$s /%2$s/, %3$s", comment, house, street);
    }
}
