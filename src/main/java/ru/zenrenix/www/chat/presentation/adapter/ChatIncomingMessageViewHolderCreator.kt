/*
 * Creates incoming-message view holders for R.layout.chat_incoming_message, the same value as
 * ChatIncomingMessageItem's default type. Every holder receives the click and long-click callbacks
 * given here.
 */
package ru.zenrenix.www.chat.presentation.adapter

import android.view.View

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolderCreator

class ChatIncomingMessageViewHolderCreator(
    private val onItemClick: (BaseListItem) -> Unit,
    private val onItemLongClick: (BaseListItem) -> Unit
) : BaseViewHolderCreator<ChatIncomingMessageItem, ChatIncomingMessageViewHolder>(
    R.layout.chat_incoming_message
) {
    override fun createViewHolder(itemView: View): ChatIncomingMessageViewHolder {
        return ChatIncomingMessageViewHolder(itemView, onItemClick, onItemLongClick)
    }
}
