/*
 * Closed set of chat participants, each parcelable so it can travel inside an Intent extra. Every
 * variant exposes a name. Only Client and Driver carry ids.
 */
package ru.zenrenix.www.core.presentation.notification

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

sealed class NotificationChatOpponent : Parcelable {

    abstract val name: String

    /**
     * Client alone also carries remoteId next to its id.
     */
    @Parcelize
    data class Client(val id: Long, override val name: String, val remoteId: Int) :
        NotificationChatOpponent()

    @Parcelize
    data class Driver(val id: Long, override val name: String) : NotificationChatOpponent()

    @Parcelize
    data class Operator(override val name: String) : NotificationChatOpponent()

    @Parcelize
    data class System(override val name: String) : NotificationChatOpponent()
}
