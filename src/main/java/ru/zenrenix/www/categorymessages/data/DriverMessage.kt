/*
 * A chat message with a driver: either outgoing with a delivery flag or incoming with a read flag.
 * Date, text and driver fields are abstract on the sealed base, so a mixed list can be read
 * without casting.
 */
package ru.zenrenix.www.categorymessages.data

import java.time.LocalDateTime

// Сообщение чата с водителем для списка категорий (по образцу OperatorMessage)
sealed class DriverMessage {

    abstract val sendReceiveDate: LocalDateTime
    abstract val text: String
    abstract val driverId: Long
    abstract val driverName: String

    data class DriverOutComingMessage(
        override val sendReceiveDate: LocalDateTime,
        override val text: String,
        override val driverId: Long,
        override val driverName: String,
        val isDelivered: Boolean
    ) : DriverMessage()

    data class DriverIncomingMessage(
        override val sendReceiveDate: LocalDateTime,
        override val text: String,
        override val driverId: Long,
        override val driverName: String,
        val isRead: Boolean
    ) : DriverMessage()
}
