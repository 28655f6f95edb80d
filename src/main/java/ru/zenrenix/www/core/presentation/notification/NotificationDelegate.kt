/*
 * Contract for posting and removing notifications. hideNotification receives only a
 * NotificationType, so the type alone identifies which notification to remove.
 */
package ru.zenrenix.www.core.presentation.notification

import android.content.Intent
import android.graphics.drawable.Drawable

interface NotificationDelegate {
    fun showNotification(
        title: String,
        text: String,
        bigText: String? = null,
        largeIcon: Drawable? = null,
        clickIntent: Intent? = null,
        type: NotificationType
    )

    fun hideNotification(type: NotificationType)
}
