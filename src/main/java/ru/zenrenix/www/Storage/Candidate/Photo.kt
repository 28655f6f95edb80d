/*
 * Holds one photo's data under the photo key, empty by default.
 */
package ru.zenrenix.www.Storage.Candidate

import com.google.gson.annotations.SerializedName

class Photo {
    @SerializedName("photo")
    var photo: String = ""
}
