/*
 * Builds date-header view holders for R.layout.chat_message_date. Each holder takes only its view
 * and gets no click callbacks.
 */
package ru.zenrenix.www.chat.presentation.adapter

import android.view.View

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolderCreator

class ChatMessageDateViewHolderCreator(
) : BaseViewHolderCreator<ChatMessageDateItem, ChatMessageDateViewHolder>(
    R.layout.chat_message_date
) {
    override fun createViewHolder(itemView: View): ChatMessageDateViewHolder {
        return ChatMessageDateViewHolder(itemView)
    }
}
