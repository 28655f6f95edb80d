/*
 * A stateless singleton Parcelable that writes just one marker int. Reading it back gives the same
 * object, or null when the marker is 0.
 */
package ru.zenrenix.www.templatemessages.presentation

import android.os.Parcel
import android.os.Parcelable

object TemplateMessagesParcelableState : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Always writes 1, so createFromParcel returns the singleton rather than null.
        parcel.writeInt(1)
    }

    @JvmField
    val CREATOR = object : Parcelable.Creator<TemplateMessagesParcelableState> {

        override fun createFromParcel(`in`: Parcel): TemplateMessagesParcelableState? {
            return when (`in`.readInt()) {
                0 -> null
                else -> TemplateMessagesParcelableState
            }
        }

        override fun newArray(size: Int): Array<TemplateMessagesParcelableState?> {
            // Slots start as null, as the nullable element type allows.
            return arrayOfNulls(size)
        }
    }
}
