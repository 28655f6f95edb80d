/*
 * Serializable model of a driver candidate that Gson maps to the server's snake_case keys through
 * SerializedName. Every field defaults to zero, false or an empty string instead of null, so reads
 * need no null checks even when a key is absent. Being Serializable, the object can also be passed
 * through Java serialization.
 */
package ru.zenrenix.www.Storage.Candidate

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DriverCandidate: Serializable {
    @SerializedName("id")
    var id:Int = 0
    /**
     * Uses the same is_correct key that CheckedCode reads.
     */
    @SerializedName("is_correct")
    var isCorrectReferralCode: Boolean = false
    @SerializedName("production_year")
    var productionYear:Int = 0

    @SerializedName("auth_token")
    var token: String = ""
    @SerializedName("driver_id")
    var driverId: String = ""

    @SerializedName("password")
    var password:String = ""

    @SerializedName("state")
    var state:String = ""
    @SerializedName("city")
    var city:String = ""
    @SerializedName("name")
    var fullName:String = ""
    @SerializedName("birthday")
    var birthdate: String = ""
    @SerializedName("gender")
    var gender: String = ""
    @SerializedName("passport")
    var passport:String = ""
    /**
     * These three fields keep Kotlin names that spell out their keys.
     */
    @SerializedName("driver_license")
    var driver_license:String = ""
    @SerializedName("driver_license_type")
    var driver_license_type:String = ""

    @SerializedName("driver_license_expire_date")
    var driver_license_expire_date:String = ""

    @SerializedName("address")
    var address:String = ""
    @SerializedName("phone")
    var phone:String = ""
    @SerializedName("brand")
    var carMark:String = ""
    @SerializedName("color")
    var carColor:String = ""
    @SerializedName("model")
    var carModel:String = ""
    @SerializedName("plate")
    var gosNumber:String = ""

    @SerializedName("rejection_reason")
    var rejectionReason: String = ""
    @SerializedName("taxi_phone")
    var taxiPhone: String = ""
    /**
     * Kept as a String, so the value is carried as text.
     */
    @SerializedName("is_deleted")
    var isDeleted: String = ""
    @SerializedName("referral_code")
    var referralCode: String = ""

    /**
     * These four lack SerializedName, so Gson uses the field names themselves as keys.
     */
    var passDate: String = ""
    var passCode: String = ""
    var passIssue: String = ""
    var passNumber: String = ""

}
