/*
 * Posts and cancels notifications on a single channel, with the notification id taken from
 * NotificationType. The channel is created at construction. showNotification then adds big text, a
 * large icon and pending intents only when they are supplied. On pre-Lollipop devices it also
 * opens LegacyNotificationActivity before posting.
 */
package ru.zenrenix.www.core.presentation.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import javax.inject.Inject
import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.extensions.toBitmap
import ru.zenrenix.www.legacynotification.LegacyNotificationActivity

/**
 * Shared by the builder and createNotificationChannel; on Android O and later, notifications
 * posted to a channel that does not exist are not shown.
 */
private const val NOTIFICATION_CHANNEL_ID = "NOTIFICATION_CHANNEL_MESSAGES"

private const val NOTIFICATION_CHANNEL_NAME = "MESSAGES"

private const val NOTIFICATION_CHANNEL_DESCRIPTION = "News, Chat, FCM messages"

class NotificationDelegateImpl @Inject constructor(
    private val context: Context
) : NotificationDelegate {

    /**
     * Runs before any showNotification call can use the channel.
     */
    init {
        createNotificationChannel()
    }

    override fun showNotification(
        title: String,
        text: String,
        bigText: String?,
        largeIcon: Drawable?,
        clickIntent: Intent?,
        type: NotificationType
    ) {
        // PRIORITY_MAX affects only devices before O; from O on, the channel's IMPORTANCE_HIGH
        // decides.
        val builder = NotificationCompat
            .Builder(
                context,
                NOTIFICATION_CHANNEL_ID
            )
            .setSmallIcon(R.drawable.icon1)
            .setContentTitle(title)
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setAutoCancel(true)

        bigText?.let {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(it))
        }

        largeIcon?.let {
            builder.setLargeIcon(it.toBitmap())
        }

        clickIntent?.let {
            // Request code 0 with FLAG_UPDATE_CURRENT makes a later equivalent intent replace the
            // extras of the earlier pending one.
            val contentIntent =
                PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT)
            builder.setContentIntent(contentIntent)
            val fullScreenPendingIntent = PendingIntent.getActivity(context, 0, Intent().setPackage(context.packageName),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
            builder.setFullScreenIntent(fullScreenPendingIntent, true)
        }

        // On these versions the activity is shown in addition to the posted notification, not
        // instead of it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LegacyNotificationActivity.show(
                context,
                title,
                text,
                clickIntent
            )
        }

        NotificationManagerCompat.from(context).run {
            // Reusing the type's id replaces any visible notification of the same type instead of
            // adding another.
            notify(type.notificationId, builder.build())
        }
    }

    override fun hideNotification(type: NotificationType) {
        NotificationManagerCompat.from(context).run {
            cancel(type.notificationId)
        }
    }

    /**
     * The channel is silent, with no sound, vibration, lights or badge. Recreating an existing
     * channel id keeps the user's settings.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = NOTIFICATION_CHANNEL_NAME
            val descriptionText = NOTIFICATION_CHANNEL_DESCRIPTION
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance).apply {
                description = descriptionText
                enableVibration(false)
                enableLights(false)
                setSound(null, null)
                setShowBadge(false)
            }
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
}
