/*
 * Settings object that Gson fills from JSON, with each field taken from the key in its annotation.
 */
package ru.zenrenix.www.Storage.Candidate

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class TaxiSettings {
    @SerializedName("cities")
    var cities: Array<String>? = null

    /**
     * Stays zero when the response has no max_photo_size.
     */
    @SerializedName("max_photo_size")
    var maxPhotoSize = 0f

    @SerializedName("use_driver_referral_system")
    var useReferralSystem = false

    @SerializedName("dispatcher_phone")
    var dispPhone = ""

    /**
     * Null rather than empty when the response has no required_fields.
     */
    @SerializedName("required_fields")
    var candidateRequiredFields: ArrayList<String>? = null

    @SerializedName("manual")
    var manual = ""
}
