/*
 * Holds the display data for one sent chat message row, including the delivery, read and selection
 * flags that decide how its view holder draws it.
 */
package ru.zenrenix.www.chat.presentation.adapter

import androidx.annotation.LayoutRes

import java.time.LocalDateTime

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem

internal data class ChatOutComingMessageItem(
    override val id: Long,
    @LayoutRes override val type: Int = R.layout.chat_outcoming_message,
    val text: String,
    val date: LocalDateTime,
    val isDelivered: Boolean,
    val isRead: Boolean,
    val isSelected: Boolean,
    val isSelectMode: Boolean,
) : BaseListItem
