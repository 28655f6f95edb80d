/*
 * Holds the attribute lists for the driver, the car and the photo views, each wrapped in Data.
 * Gson fills them by their JSON keys, and each stays null until the response supplies it.
 */
package ru.zenrenix.www.Storage.Candidate

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class TaxiAttrs {
    @SerializedName("driver_attributes")
    var driverAttrs: Data<ArrayList<Attribute>>? = null

    @SerializedName("car_attributes")
    var carAttrs: Data<ArrayList<Attribute>>? = null

    @SerializedName("photo_views")
    var photoViews: Data<ArrayList<Attribute>>? = null
}
