/*
 * Gson reads an attribute's name and its optional scopes list into this record.
 */
package ru.zenrenix.www.Storage.Candidate

import com.google.gson.annotations.SerializedName

class AttributeRecord {
    @SerializedName("name")
    var name: String = ""
    @SerializedName("scopes")
    var scopes: ArrayList<String>? = null
}
