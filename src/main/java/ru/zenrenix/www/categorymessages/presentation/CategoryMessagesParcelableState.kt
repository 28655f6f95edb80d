/*
 * Parcelable singleton with no fields. It writes one marker int, 1, and CREATOR gives back the
 * same object for any nonzero marker, or null for zero.
 */
package ru.zenrenix.www.categorymessages.presentation

import android.os.Parcel
import android.os.Parcelable

object CategoryMessagesParcelableState : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    @JvmField
    val CREATOR = object : Parcelable.Creator<CategoryMessagesParcelableState?> {
        override fun createFromParcel(source: Parcel) =
            if (source.readInt() != 0) CategoryMessagesParcelableState else null

        override fun newArray(size: Int) = arrayOfNulls<CategoryMessagesParcelableState?>(size)
    }
}
