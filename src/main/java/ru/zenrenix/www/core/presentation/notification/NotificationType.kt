/*
 * Maps each notification kind to its fixed notification id from the shared constants.
 */
package ru.zenrenix.www.core.presentation.notification

enum class NotificationType(val notificationId: Int) {
    NEWS(NEWS_NOTIFICATION_ID),
    CHAT(CHAT_NOTIFICATION_ID),
    FCM(FCM_NOTIFICATION_ID)
}
