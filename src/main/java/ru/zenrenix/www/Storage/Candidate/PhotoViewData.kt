/*
 * Holds the view Attribute carried under data inside photo_view.
 */
package ru.zenrenix.www.Storage.Candidate

import com.google.gson.annotations.SerializedName

class PhotoViewData {
    @SerializedName("data")
    var view: Attribute? = null
}
