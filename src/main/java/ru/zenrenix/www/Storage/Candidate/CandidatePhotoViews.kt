/*
 * Request body for one photo: Gson writes attributes, relationships and the fixed type photos.
 */
package ru.zenrenix.www.Storage.Candidate

import com.google.gson.annotations.SerializedName

class CandidatePhotoViews {
    @SerializedName("attributes")
    var attrPhoto: Photo? = null

    @SerializedName("relationships")
    var relationships: PhotoView? = null

    @SerializedName("type")
    val type: String = "photos"
}
