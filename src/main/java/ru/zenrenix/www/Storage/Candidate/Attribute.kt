/*
 * Gson fills these fields from a JSON object's type, id and nested attributes keys.
 */
package ru.zenrenix.www.Storage.Candidate

import com.google.gson.annotations.SerializedName

open class Attribute {
    @SerializedName("type")
    var attrType: String = ""
    @SerializedName("id")
    var id: Int = 0
    /**
     * Stays null when the JSON has no attributes object.
     */
    @SerializedName("attributes")
    var attrRecord: AttributeRecord? = null
}
