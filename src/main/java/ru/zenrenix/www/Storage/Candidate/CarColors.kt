/*
 * Gson target for a car-color list read from the data key.
 */
package ru.zenrenix.www.Storage.Candidate

import com.google.gson.annotations.SerializedName

class CarColors {
    @SerializedName("data")
    var colors:Array<String>? = null
}
