/*
 * Marks one day in the chat list. id defaults to 0, so date items share it unless one is given.
 */
package ru.zenrenix.www.chat.presentation.adapter

import java.time.LocalDate

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem

data class ChatMessageDateItem(
    override val id: Long = 0,
    override val type: Int = R.layout.chat_message_date,
    val date: LocalDate
) : BaseListItem
