/*
 * Stateless singleton used as the about screen's saved state: writeToParcel stores a single 1, and
 * createFromParcel returns this same object when the int it reads is nonzero, otherwise null.
 */
package ru.zenrenix.www.aboutapplication.presentation

import android.os.Parcel
import android.os.Parcelable

object AboutApplicationParcelableState : Parcelable {

    @JvmField
    val CREATOR: Parcelable.Creator<AboutApplicationParcelableState> = Creator()

    class Creator : Parcelable.Creator<AboutApplicationParcelableState> {

        override fun createFromParcel(parcel: Parcel): AboutApplicationParcelableState? =
            if (parcel.readInt() != 0) AboutApplicationParcelableState else null

        override fun newArray(size: Int): Array<AboutApplicationParcelableState?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
