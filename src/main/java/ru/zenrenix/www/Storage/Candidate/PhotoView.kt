/*
 * Relationship holder linking a photo to its view under photo_view.
 */
package ru.zenrenix.www.Storage.Candidate

import com.google.gson.annotations.SerializedName

class PhotoView {
    @SerializedName("photo_view")
    var attributes: PhotoViewData? = null
}
