/*
 * Binds one sent-message list item to its row view by setting the click callbacks and then the
 * bubble background, text, time, status icon and selection mark from the item's flags. Each render
 * step sets its view in both branches, so a recycled row never keeps state from the item it showed
 * before.
 */
package ru.zenrenix.www.chat.presentation.adapter

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import java.time.format.DateTimeFormatter

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.extensions.renderLinks
import ru.zenrenix.www.core.presentation.extensions.setThrottleClickListener
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolder
import ru.zenrenix.www.core.presentation.utils.unsafeLazy

internal class ChatOutComingMessageViewHolder(
    itemView: View,
    private val onItemClick: (BaseListItem) -> Unit,
    private val onItemLongClick: (BaseListItem) -> Unit
) : BaseViewHolder<ChatOutComingMessageItem>(itemView) {

    companion object {

        private const val DATE_TIME_FORMAT = "HH:mm"
    }

    private val messageLayout by unsafeLazy { itemView.findViewById<LinearLayout>(R.id.chat_outcoming_message_layout) }
    private val textMessage by unsafeLazy { itemView.findViewById<TextView>(R.id.chat_outcoming_message_text) }
    private val textTime by unsafeLazy { itemView.findViewById<TextView>(R.id.chat_outcoming_message_time) }
    private val imageStatus by unsafeLazy { itemView.findViewById<ImageView>(R.id.chat_outcoming_message_status) }
    private val imageSelect by unsafeLazy { itemView.findViewById<ImageView>(R.id.chat_outcoming_message_select) }

    /**
     * Uses the 24-hour clock and no date, so a message sent at 21:05 shows "21:05".
     */
    private val dateTimeFormatter = DateTimeFormatter.ofPattern(DATE_TIME_FORMAT)

    /**
     * The listeners are set again on every bind so that a reused row passes back the item it shows
     * now, not an earlier one.
     */
    override fun bind(listItem: ChatOutComingMessageItem) {
        itemView.setThrottleClickListener { onItemClick.invoke(listItem) }
        // Returning true marks the long click as consumed, so Android does not also fire the
        // normal click after it.
        itemView.setOnLongClickListener {
            onItemLongClick.invoke(listItem)
            true
        }

        renderMessageLayout(listItem)
        renderMessage(listItem)
        renderTime(listItem)
        renderStatus(listItem)
        renderSelect(listItem)
    }

    private fun renderMessageLayout(listItem: ChatOutComingMessageItem) {
        val background = if (listItem.isSelected) R.drawable.chat_outcoming_select_message_background
        else R.drawable.chat_outcoming_message_background
        messageLayout.setBackgroundResource(background)
    }

    private fun renderMessage(listItem: ChatOutComingMessageItem) {
        // The second argument is false whenever select mode is on.
        textMessage.renderLinks(listItem.text, !listItem.isSelectMode)
    }

    private fun renderTime(listItem: ChatOutComingMessageItem) {
        textTime.text = listItem.date.format(dateTimeFormatter)
    }

    private fun renderStatus(listItem: ChatOutComingMessageItem) {
        // The icon depends on delivery and the colour on read status, each on its own. A delivered
        // and read message gets a blue check, and a delivered but unread one gets a gray check.
        val statusImageRes = if (listItem.isDelivered) R.drawable.ic_check else R.drawable.ic_clock
        val statusColorRes = if (listItem.isRead) R.color.blue_main else R.color.c_light_gray
        imageStatus.setImageResource(statusImageRes)
        // SRC_ATOP paints the colour only over the icon's drawn pixels, so the icon keeps its
        // shape.
        imageStatus.setColorFilter(ContextCompat.getColor(itemView.context, statusColorRes), PorterDuff.Mode.SRC_ATOP)
    }

    private fun renderSelect(listItem: ChatOutComingMessageItem) {
        // GONE rather than INVISIBLE means the mark takes up no space when the row is not
        // selected.
        val imageVisibility = if (listItem.isSelected) View.VISIBLE else View.GONE
        imageSelect.visibility = imageVisibility
    }
}
