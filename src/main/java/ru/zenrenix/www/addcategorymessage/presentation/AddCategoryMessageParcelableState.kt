/*
 * Parcelable singleton carrying no data: it writes a marker int and restores the same object.
 */
package ru.zenrenix.www.addcategorymessage.presentation

import android.os.Parcel
import android.os.Parcelable

object AddCategoryMessageParcelableState : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        // createFromParcel checks this nonzero marker before returning the object.
        parcel.writeInt(1)
    }

    @JvmField
    val CREATOR = object : Parcelable.Creator<AddCategoryMessageParcelableState> {

        override fun createFromParcel(parcel: Parcel): AddCategoryMessageParcelableState? {
            // A 0 read yields null instead of the object.
            return if (parcel.readInt() != 0)
                AddCategoryMessageParcelableState
            else
                null
        }

        override fun newArray(size: Int): Array<AddCategoryMessageParcelableState?> {
            return arrayOfNulls(size)
        }
    }
}
