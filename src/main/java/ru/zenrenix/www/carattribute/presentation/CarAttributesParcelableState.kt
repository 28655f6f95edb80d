/*
 * Provides a stateless singleton that can be put into a Parcel. Writing stores one int marker, 1.
 * Reading returns the same singleton unless the int read is 0, in which case it returns null.
 */
package ru.zenrenix.www.carattribute.presentation

import android.os.Parcel
import android.os.Parcelable

object CarAttributesParcelableState : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<CarAttributesParcelableState> = object : Parcelable.Creator<CarAttributesParcelableState> {
        override fun createFromParcel(source: Parcel): CarAttributesParcelableState? {
            // Only the marker is read, so any non-zero int gives back the shared singleton.
            return if (source.readInt() == 0) null else CarAttributesParcelableState
        }

        override fun newArray(size: Int): Array<CarAttributesParcelableState?> {
            return arrayOfNulls(size)
        }
    }
}
