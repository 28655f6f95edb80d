/*
 * Holds one incoming chat message for the list: its text, time, optional sender name, read flag
 * and selection state, tagged with the incoming-message layout id as its type.
 */
package ru.zenrenix.www.chat.presentation.adapter

import java.time.LocalDateTime

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem

data class ChatIncomingMessageItem(
    override val id: Long,
    override val type: Int = R.layout.chat_incoming_message,
    val text: String,
    val date: LocalDateTime,
    val opponent: String?,
    val isRead: Boolean,
    val isSelected: Boolean,
    val isSelectMode: Boolean
) : BaseListItem
