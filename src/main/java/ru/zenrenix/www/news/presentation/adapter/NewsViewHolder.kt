/*
 * Binds a NewsItem onto a recycled news row. It tints the icon red for important items, shows an
 * unread marker, and hides the text and date views when those values are null. Each render step
 * sets both content and visibility, so nothing from the item previously bound to this holder stays
 * visible. Clicks on the row are throttled and report the bound item.
 */
package ru.zenrenix.www.news.presentation.adapter

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import java.time.format.DateTimeFormatter

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.extensions.setThrottleClickListener
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolder
import ru.zenrenix.www.core.presentation.utils.unsafeLazy

private const val DATE_TIME_FORMAT = "dd.MM.yyyy"
private const val IS_READ_TEXT = "!"

class NewsViewHolder(
    itemView: View,
    private val itemClickListener: (NewsItem) -> Unit
) : BaseViewHolder<NewsItem>(itemView) {

    private val imageNews: ImageView by unsafeLazy { itemView.findViewById(R.id.news_icon) }
    private val textTitle: TextView by unsafeLazy { itemView.findViewById(R.id.news_title) }
    private val textIsRead: TextView by unsafeLazy { itemView.findViewById(R.id.news_is_read) }
    private val textNews: TextView by unsafeLazy { itemView.findViewById(R.id.news_text) }
    private val textTime: TextView by unsafeLazy { itemView.findViewById(R.id.news_time) }

    /**
     * Built once per holder; it prints day, month and four-digit year only, so the time of day is
     * dropped.
     */
    private val dateTimeFormatter = DateTimeFormatter.ofPattern(DATE_TIME_FORMAT)

    override fun bind(listItem: NewsItem) {
        renderNewsIcon(listItem)
        renderNewsTitle(listItem)
        renderNewsIsRead(listItem)
        renderNewsText(listItem)
        renderNewsTime(listItem)

        // Set on every bind so the listener captures the current item, not the one the holder
        // showed before.
        itemView.setThrottleClickListener {
            itemClickListener(listItem)
        }
    }

    private fun renderNewsIcon(listItem: NewsItem) {
        if (listItem.isImportant) {
            imageNews.setColorFilter(
                ContextCompat.getColor(itemView.context, R.color.red),
                PorterDuff.Mode.SRC_ATOP
            )
        } else {
            // Recycled holders may still carry the tint of an important item
            imageNews.clearColorFilter()
        }

        imageNews.setImageResource(R.drawable.ic_news)
    }

    private fun renderNewsTitle(listItem: NewsItem) {
        textTitle.text = listItem.title
    }

    private fun renderNewsIsRead(listItem: NewsItem) {
        textIsRead.text = IS_READ_TEXT
        // The marker shows only when the item is unread.
        textIsRead.visibility = if (!listItem.isRead) View.VISIBLE else View.GONE
    }

    private fun renderNewsText(listItem: NewsItem) {
        textNews.text = listItem.text

        // Only null hides the view; an empty string still leaves it visible.
        textNews.visibility = if (listItem.text != null) View.VISIBLE else View.GONE
    }

    private fun renderNewsTime(listItem: NewsItem) {
        // A null date yields null text and a hidden view.
        textTime.text = listItem.date?.format(dateTimeFormatter)

        textTime.visibility = if (listItem.date != null) View.VISIBLE else View.GONE
    }
}
