/*
 * Parcelable singleton with no fields. Writing stores a single marker int of 1, and reading
 * returns the same object for any non-zero marker, or null for 0.
 */
package ru.zenrenix.www.newsdetail.presentation

import android.os.Parcel
import android.os.Parcelable

object NewsDetailParcelableState : Parcelable {

    @JvmField
    val CREATOR: Parcelable.Creator<NewsDetailParcelableState> = Creator()

    class Creator : Parcelable.Creator<NewsDetailParcelableState> {

        override fun createFromParcel(parcel: Parcel): NewsDetailParcelableState? =
            if (parcel.readInt() != 0) {
                NewsDetailParcelableState
            } else {
                null
            }

        override fun newArray(size: Int): Array<NewsDetailParcelableState?> =
            arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
