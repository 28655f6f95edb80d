/*
 * Binds an incoming-message list item to its views. bind attaches the click and long-click
 * callbacks to the whole row, then each render step sets one view from the item. Every step writes
 * both the on and the off state, so a reused holder keeps nothing from the item it showed before.
 * Views are found by id through unsafeLazy delegates, and the time formatter is built once per
 * holder.
 */
package ru.zenrenix.www.chat.presentation.adapter

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import java.time.format.DateTimeFormatter

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.extensions.renderLinks
import ru.zenrenix.www.core.presentation.extensions.setThrottleClickListener
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolder
import ru.zenrenix.www.core.presentation.utils.unsafeLazy

class ChatIncomingMessageViewHolder(
    itemView: View,
    private val onItemClick: (BaseListItem) -> Unit,
    private val onItemLongClick: (BaseListItem) -> Unit
) : BaseViewHolder<ChatIncomingMessageItem>(itemView) {

    private val messageLayout by unsafeLazy {
        itemView.findViewById<LinearLayout>(R.id.chat_incoming_message_layout)
    }

    private val textOpponent by unsafeLazy {
        itemView.findViewById<TextView>(R.id.chat_incoming_message_opponent)
    }

    private val textMessage by unsafeLazy {
        itemView.findViewById<TextView>(R.id.chat_incoming_message_text)
    }

    private val textTime by unsafeLazy {
        itemView.findViewById<TextView>(R.id.chat_incoming_message_time)
    }

    private val imageStatus by unsafeLazy {
        itemView.findViewById<ImageView>(R.id.chat_incoming_message_status)
    }

    private val imageSelect by unsafeLazy {
        itemView.findViewById<ImageView>(R.id.chat_incoming_message_select)
    }

    /**
     * The HH:mm pattern gives 24-hour time without seconds, so a message sent at 2:05 pm shows as
     * 14:05.
     */
    private val dateTimeFormatter = DateTimeFormatter.ofPattern(DATE_TIME_FORMAT)

    /**
     * Listeners are set again on every bind so that the lambdas capture the current item, not an
     * item bound earlier to this reused view.
     */
    override fun bind(listItem: ChatIncomingMessageItem) {
        itemView.setThrottleClickListener {
            onItemClick(listItem)
        }
        itemView.setOnLongClickListener {
            onItemLongClick(listItem)
            // Returning true consumes the long press, so the regular click callback does not also
            // fire for it.
            true
        }

        renderMessageLayout(listItem)
        renderOpponent(listItem)
        renderMessage(listItem)
        renderTime(listItem)
        renderStatus(listItem)
        renderSelect(listItem)
    }

    private fun renderMessageLayout(listItem: ChatIncomingMessageItem) {
       val messageBackgroundRes = if (listItem.isSelected) {
            R.drawable.chat_incoming_select_message_background
        } else {
            R.drawable.chat_incoming_message_background
        }
        messageLayout.setBackgroundResource(messageBackgroundRes)
    }

    private fun renderOpponent(listItem: ChatIncomingMessageItem) {
        // A null opponent clears the text and hides the view. A non-null opponent is shown.
        textOpponent.text = listItem.opponent
        textOpponent.isVisible = listItem.opponent != null
    }

    /**
     * Selected messages keep their text, and only link clickability depends on isSelectMode.
     */
    private fun renderMessage(listItem: ChatIncomingMessageItem) {
        // links stay clickable only outside of selection mode
        textMessage.renderLinks(
            listItem.text,
            !listItem.isSelectMode
        )
    }

    private fun renderTime(listItem: ChatIncomingMessageItem) {
        val date = listItem.date
        textTime.text = date.format(dateTimeFormatter)
    }

    /**
     * The colour resource id is turned into an actual colour. SRC_ATOP then tints only the pixels
     * the icon draws: blue when the message is read, light gray otherwise.
     */
    private fun renderStatus(listItem: ChatIncomingMessageItem) {
        val color = if (listItem.isRead) {
            R.color.blue_main
        } else {
            R.color.c_light_gray
        }
        imageStatus.setColorFilter(ContextCompat.getColor(itemView.context, color), PorterDuff.Mode.SRC_ATOP)
    }

    private fun renderSelect(listItem: ChatIncomingMessageItem) {
        // The check mark shows only on selected messages. isSelectMode alone does not show it.
        imageSelect.isVisible = listItem.isSelected
    }

    companion object {
        private const val DATE_TIME_FORMAT = "HH:mm"
    }
}
