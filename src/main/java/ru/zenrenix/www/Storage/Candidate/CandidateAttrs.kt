/*
 * Holds a candidate's relationship data: Gson fills the three serialized sections, while the
 * unannotated fields track local selection and photo-upload progress.
 */
package ru.zenrenix.www.Storage.Candidate

import com.google.gson.annotations.SerializedName
import ru.zenrenix.www.Storage.Photo.PhotoTaskList

class CandidateAttrs {
    @SerializedName("driver_attributes")
    var driverAttrs: Data<ArrayList<Attribute>>? = null
    @SerializedName("car_attributes")
    var carAttrs: Data<ArrayList<Attribute>>? = null
    @SerializedName("crew_group")
    var crewGroup: Data<CandidateCrewGroup>? = null
    var selectedDriverItemId = -1
    var photoViews: ArrayList<Attribute>? = null
    /**
     * The upload callback indexes this list from zero and clears it after the last photo.
     */
    var photoTasks: PhotoTaskList? = null

}
