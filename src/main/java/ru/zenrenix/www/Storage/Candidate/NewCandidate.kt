/*
 * Gson body for a driver candidate: relationships come from CandidateAttrs, attributes are a
 * free-form JsonObject, and the type is fixed.
 */
package ru.zenrenix.www.Storage.Candidate

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class NewCandidate {
    @SerializedName("relationships")
    var attrs: CandidateAttrs? = null

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("attributes")
    var newDriver: JsonObject? = null

    @SerializedName("type")
    val type: String = "driver_candidates"
}
