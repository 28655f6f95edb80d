/*
 * Gson body carrying a referral code under code; empty by default.
 */
package ru.zenrenix.www.Storage.Candidate

import com.google.gson.annotations.SerializedName

class ReferralCode {
    @SerializedName("code")
    var referralCode: String = ""
}
