/*
 * Shows a day header in the chat list. The item's date is formatted in the long localized style,
 * which spells out the month name along with the day and year.
 */
package ru.zenrenix.www.chat.presentation.adapter

import android.view.View
import android.widget.TextView

import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolder
import ru.zenrenix.www.core.presentation.utils.unsafeLazy

class ChatMessageDateViewHolder(
    itemView: View
) : BaseViewHolder<ChatMessageDateItem>(itemView) {

    private val textDate by unsafeLazy {
        itemView.findViewById<TextView>(R.id.chat_message_date_text)
    }

    /**
     * The formatter takes its locale when it is created, so that locale stays fixed for the life
     * of this holder.
     */
    private val dateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)

    override fun bind(listItem: ChatMessageDateItem) {
        textDate.text = listItem.date.format(dateTimeFormatter)
    }
}
