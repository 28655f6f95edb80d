/*
 * Parcelable singleton with no data: writing stores the marker int 1, and reading returns this
 * same object when the marker is nonzero.
 */
package ru.zenrenix.www.news.presentation

import android.os.Parcel
import android.os.Parcelable

internal object NewsParcelableState : Parcelable {
    @JvmField
    val CREATOR: Parcelable.Creator<NewsParcelableState> = object : Parcelable.Creator<NewsParcelableState> {
        override fun createFromParcel(source: Parcel): NewsParcelableState? {
            // A zero marker gives null instead of the object.
            return if (source.readInt() != 0) NewsParcelableState else null
        }

        override fun newArray(size: Int): Array<NewsParcelableState?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }
}
