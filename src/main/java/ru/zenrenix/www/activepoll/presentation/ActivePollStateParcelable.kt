/*
 * Stateless singleton marker that can be put in a Parcel: it writes a single 1 and reads back as
 * itself.
 */
package ru.zenrenix.www.activepoll.presentation

import android.os.Parcel
import android.os.Parcelable

object ActivePollStateParcelable : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents(): Int = 0

    @JvmField
    val CREATOR: Parcelable.Creator<ActivePollStateParcelable> = object : Parcelable.Creator<ActivePollStateParcelable> {

        // Any non-zero int yields the singleton; a 0 yields null.
        override fun createFromParcel(parcel: Parcel): ActivePollStateParcelable? = if (parcel.readInt() != 0) ActivePollStateParcelable else null

        override fun newArray(size: Int): Array<ActivePollStateParcelable?> = arrayOfNulls(size)

    }

}
