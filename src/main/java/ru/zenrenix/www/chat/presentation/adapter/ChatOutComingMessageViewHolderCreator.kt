/*
 * Builds the chat list's outgoing-message view holders from the chat_outcoming_message layout and
 * hands each holder the same click and long-click callbacks.
 */
package ru.zenrenix.www.chat.presentation.adapter

import android.view.View

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolderCreator

/**
 * Its layoutResId is the same layout as the default type in ChatOutComingMessageItem.
 */
internal class ChatOutComingMessageViewHolderCreator(
    private val onItemClick: (BaseListItem) -> Unit,
    private val onItemLongClick: (BaseListItem) -> Unit
) : BaseViewHolderCreator<ChatOutComingMessageItem, ChatOutComingMessageViewHolder>(
    layoutResId = R.layout.chat_outcoming_message
) {

    override fun createViewHolder(itemView: View): ChatOutComingMessageViewHolder {
        return ChatOutComingMessageViewHolder(itemView, onItemClick, onItemLongClick)
    }
}
