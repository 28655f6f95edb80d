/*
 * Serializes a crew group reference: a fixed type plus the given group id.
 */
package ru.zenrenix.www.Storage.Candidate

import com.google.gson.annotations.SerializedName

class CandidateCrewGroup(groupId : Int) {
    @SerializedName("type")
    var type: String = "crew_groups"
    @SerializedName("id")
    var crewGroups: Int = groupId
}
