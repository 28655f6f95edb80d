/*
 * Makes a stateless singleton parcelable by writing one marker int and reading back the same
 * instance.
 */
package ru.zenrenix.www.chat.presentation

import android.os.Parcel
import android.os.Parcelable

object ChatParcelableState : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int = 0

    @JvmField
    val CREATOR = object : Parcelable.Creator<ChatParcelableState> {
        override fun createFromParcel(parcel: Parcel): ChatParcelableState? {
            // Any nonzero marker, such as the 1 written above, restores the singleton; zero gives
            // null.
            return if (parcel.readInt() == 0)
                null
            else ChatParcelableState
        }
        override fun newArray(size: Int): Array<ChatParcelableState?> = arrayOfNulls(size)
    }
}
