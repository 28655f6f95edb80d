/*
 * Binds one message-category summary to a row. The icon and title depend on the category subtype.
 * The unread badge, last message text and date are hidden when absent, and tapping the row passes
 * the bound item to the click callback.
 */
package ru.zenrenix.www.categorymessages.presentation.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import java.time.format.DateTimeFormatter

import ru.zenrenix.www.R
import ru.zenrenix.www.categorymessages.domain.CategoryMessage
import ru.zenrenix.www.core.presentation.extensions.setThrottleClickListener
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolder
import ru.zenrenix.www.core.presentation.utils.unsafeLazy

/**
 * Two-digit day and month, four-digit year, then 24-hour hours and minutes.
 */
private const val DATE_TIME_FORMAT = "dd.MM.yyyy HH:mm"

class CategoryMessageViewHolder(
    itemView: View,
    private val itemClickListener: (CategoryMessageItem) -> Unit
) : BaseViewHolder<CategoryMessageItem>(itemView) {

    private val imageIcon: ImageView by unsafeLazy { itemView.findViewById(R.id.category_message_icon) }
    private val textName: TextView by unsafeLazy { itemView.findViewById(R.id.category_message_name) }
    private val textNotReadCount: TextView by unsafeLazy { itemView.findViewById(R.id.category_message_not_read_count) }
    private val textLastMessage: TextView by unsafeLazy { itemView.findViewById(R.id.category_message_last_text) }
    private val textLastDate: TextView by unsafeLazy { itemView.findViewById(R.id.category_message_last_date) }

    /**
     * One immutable formatter per holder, reused on every bind.
     */
    private val dateTimeFormatter = DateTimeFormatter.ofPattern(DATE_TIME_FORMAT)

    override fun bind(listItem: CategoryMessageItem) {
        val category = listItem.category

        // Both when expressions cover every CategoryMessage subtype with no else branch, so a new
        // subtype fails to compile here until it gets an icon and a title.
        imageIcon.setImageResource(
            when (category) {
                is CategoryMessage.CategoryNews -> R.drawable.ic_news
                is CategoryMessage.CategorySystem -> R.drawable.ic_setting_big
                is CategoryMessage.CategoryOperators -> R.drawable.ic_disp
                is CategoryMessage.CategoryDrivers -> R.drawable.ic_all_driver
                is CategoryMessage.CategoryDriver -> R.drawable.ic_directions_car_gray_32dp
            }
        )

        // A single driver's row is titled with the driver's name; every other category uses a
        // fixed string.
        textName.text = when (category) {
            is CategoryMessage.CategoryNews -> itemView.context.getString(R.string.news)
            is CategoryMessage.CategorySystem -> itemView.context.getString(R.string.opponent_name_system)
            is CategoryMessage.CategoryOperators -> itemView.context.getString(R.string.opponent_name_disp)
            is CategoryMessage.CategoryDrivers -> itemView.context.getString(R.string.opponent_name_all)
            is CategoryMessage.CategoryDriver -> category.driverName
        }

        textNotReadCount.text = category.notReadIncomingMessagesCount.toString()
        // The count is shown only above zero: 3 shows "3", while 0 hides the badge.
        textNotReadCount.visibility = if (category.notReadIncomingMessagesCount > 0) View.VISIBLE else View.GONE

        textLastMessage.text = category.lastMessageText
        textLastMessage.visibility = if (category.lastMessageText != null) View.VISIBLE else View.GONE

        // A null date gives null text and a hidden view; since all three fields are set on each
        // bind, a recycled row keeps nothing from its previous item.
        textLastDate.text = category.lastMessageDate?.format(dateTimeFormatter)
        textLastDate.visibility = if (category.lastMessageDate != null) View.VISIBLE else View.GONE

        // The listener is set on every bind, so a click reports the item bound now, not one from
        // an earlier use of this recycled view.
        itemView.setThrottleClickListener {
            itemClickListener(listItem)
        }
    }
}
