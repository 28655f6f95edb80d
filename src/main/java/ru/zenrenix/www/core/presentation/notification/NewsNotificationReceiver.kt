/*
 * Turns a broadcast carrying a list of NotificationNews into one news notification and hands it to
 * NotificationDelegate. Titles are de-duplicated first. If any item is important, only important
 * titles are counted and listed. Otherwise every title is counted and listed. The drawable is
 * tinted, and a click intent that reopens NewsActivity is attached.
 */
package ru.zenrenix.www.core.presentation.notification

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import javax.inject.Inject
import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.extensions.getDrawableFromVector
import ru.zenrenix.www.news.presentation.NewsActivity

// Maximum number of news titles listed in the notification
private const val NEWS_COUNT = 4

/**
 * Used for the expanded text, so each title gets its own line.
 */
private const val NEWS_SEPARATOR = "\n"

class NewsNotificationReceiver @Inject constructor(
    context: Context,
    notificationDelegate: NotificationDelegate
) : BaseNotificationReceiver(context, notificationDelegate) {

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without this extra shows no notification at all.
        val news = intent.getParcelableArrayListExtra<NotificationNews>(
            BROADCAST_NEWS_ARGUMENT
        ) ?: return

        // Counting distinct titles means items with titles A, A and B report 2 news.
        val distinctTitles = news.map(NotificationNews::title).distinct()

        val distinctImportantTitles = news
            .filter(NotificationNews::isImportant)
            .map(NotificationNews::title)
            .distinct()

        // Important news takes priority: with three items of which one is important, the title
        // counts 1 and lists only that one.
        val (title, text, bigText) = if (distinctImportantTitles.isNotEmpty()) {
            // With six titles and limit 4, text becomes "A, B, C, D, ..." and bigText lists A to D
            // on separate lines followed by "...".
            Triple(
                context.getString(
                    R.string.unread_important_news,
                    distinctImportantTitles.size.toString()
                ),
                distinctImportantTitles.joinToString(limit = NEWS_COUNT),
                distinctImportantTitles.joinToString(separator = NEWS_SEPARATOR, limit = NEWS_COUNT)
            )
        } else {
            Triple(
                context.getString(R.string.unread_news, distinctTitles.size.toString()),
                distinctTitles.joinToString(limit = NEWS_COUNT),
                distinctTitles.joinToString(separator = NEWS_SEPARATOR, limit = NEWS_COUNT)
            )
        }

        // If the vector cannot be loaded, the notification is shown without a large icon.
        val largeIcon = context.getDrawableFromVector(R.drawable.ic_news)?.also {
            it.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                ContextCompat.getColor(context, R.color.colorDark),
                BlendModeCompat.SRC_ATOP
            )
        }

        // CLEAR_TOP reuses a running NewsActivity and closes activities above it instead of
        // stacking a new copy.
        val clickIntent = Intent(activityContext, NewsActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_NO_ANIMATION
        }

        notificationDelegate.showNotification(
            title = title,
            text = text,
            bigText = bigText,
            largeIcon = largeIcon,
            clickIntent = clickIntent,
            type = NotificationType.NEWS
        )
    }

    companion object {
        /**
         * Senders must put an ArrayList of NotificationNews under BROADCAST_NEWS_ARGUMENT, or
         * onReceive returns early.
         */
        const val BROADCAST_NEWS_ACTION = "BROADCAST_NEWS_ACTION"
        const val BROADCAST_NEWS_ARGUMENT = "BROADCAST_NEWS_ARGUMENT"
    }
}
