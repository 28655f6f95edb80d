/*
 * Parcelable form of the field-less screen state. Writing stores one int marker, and reading that
 * marker back returns the same singleton, or null if the marker is zero.
 */
package ru.zenrenix.www.fcmmessage.presentation

import android.os.Parcel
import android.os.Parcelable

object FcmMessageParcelableState : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Any nonzero marker is turned back into the singleton by createFromParcel.
        parcel.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<FcmMessageParcelableState?> = object : Parcelable.Creator<FcmMessageParcelableState?> {

        override fun createFromParcel(source: Parcel): FcmMessageParcelableState? {
            val parcelableFlag = source.readInt()
            return if (parcelableFlag != 0)
                FcmMessageParcelableState
            else
                null
        }

        override fun newArray(size: Int): Array<FcmMessageParcelableState?> {
            return arrayOfNulls(size)
        }
    }


}
