/*
 * Models chat messages as a sealed type with incoming and outgoing data classes, so a when over
 * ChatMessage covers both kinds.
 */
package ru.zenrenix.www.chat.domain

import java.time.LocalDateTime

sealed class ChatMessage{
    abstract val id: Long
    abstract val text: String
    abstract val date: LocalDateTime
    /**
     * Nullable only for outgoing messages, which default it to null; incoming messages require an
     * Int.
     */
    abstract val remoteId: Int?
    abstract val isRead: Boolean
    abstract val isSelected: Boolean

    data class ChatIncomingMessage(
            override val id: Long,
            override val text: String,
            override val date: LocalDateTime,
            override val remoteId: Int,
            override val isRead: Boolean,
            override val isSelected: Boolean = false,
            val opponentId: Long?=null,
            val opponentName: String?=null
    ):ChatMessage()

    /**
     * Defaults id to 0 and to unread, unselected and undelivered, so a new message needs only text
     * and date.
     */
    data class ChatOutComingMessage(
            override val id: Long = 0,
            override val text: String,
            override val date: LocalDateTime,
            override val remoteId: Int? = null,
            override val isRead: Boolean = false,
            override val isSelected: Boolean = false,
            val isDelivered: Boolean = false
    ):ChatMessage()

}
