/*
 * Names who a chat is with in a form that can be written to a Parcel. Singleton cases carry no
 * data, while Driver and Client carry their ids.
 */
package ru.zenrenix.www.chat.presentation

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

sealed class ParcelableChatOpponent : Parcelable {

    @Parcelize
    object System: ParcelableChatOpponent()

    @Parcelize
    object Operators : ParcelableChatOpponent()

    @Parcelize
    object Drivers : ParcelableChatOpponent()

    @Parcelize
    data class Driver(val id: Long) : ParcelableChatOpponent()

    @Parcelize
    data class Client(val id: Long, val remoteId: Int) : ParcelableChatOpponent()
}
