/*
 * Same JSON shape as Attribute, but the attributes object is read as a CheckedCode.
 */
package ru.zenrenix.www.Storage.Candidate

import com.google.gson.annotations.SerializedName

class AttributeReferralCode {
    @SerializedName("type")
    var attrType: String = ""
    @SerializedName("id")
    var id: Int = 0
    /**
     * Null when the attributes key is absent.
     */
    @SerializedName("attributes")
    var checkedCode: CheckedCode? = null
}
