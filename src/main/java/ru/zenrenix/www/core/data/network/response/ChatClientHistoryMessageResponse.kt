/*
 * Describes one message in a client's chat history, with its delivery, read and direction flags.
 */
package ru.zenrenix.www.core.data.network.response

import java.time.LocalDateTime

data class ChatClientHistoryMessageResponse(
    val id: Int,
    val text: String,
    val date: LocalDateTime,
    val isDelivered: Boolean,
    val isRead: Boolean,
    val isIncoming: Boolean
)
