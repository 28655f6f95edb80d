/*
 * Models a message as either outgoing, with a delivery flag, or incoming, with a read flag, each
 * sharing a timestamp and text.
 */
package ru.zenrenix.www.categorymessages.data

import java.time.LocalDateTime

/**
 * Sealed, so a when over both subclasses can be exhaustive without an else branch.
 */
sealed class OperatorMessage {

    abstract val sendReceiveDate: LocalDateTime
    abstract val text: String

    data class OperatorsOutComingMessage(
        override val sendReceiveDate: LocalDateTime,
        override val text: String,
        val isDelivered: Boolean
    ) : OperatorMessage()

    data class OperatorIncomingMessage(
        override val sendReceiveDate: LocalDateTime,
        override val text: String,
        val isRead: Boolean
    ) : OperatorMessage()
}
