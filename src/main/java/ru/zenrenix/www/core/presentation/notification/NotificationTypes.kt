/*
 * Fixed, distinct notification ids; SERVICE_NOTIFICATION_ID has no matching NotificationType
 * entry.
 */
package ru.zenrenix.www.core.presentation.notification

const val NEWS_NOTIFICATION_ID = 1
const val CHAT_NOTIFICATION_ID = 2
const val FCM_NOTIFICATION_ID = 3
const val SERVICE_NOTIFICATION_ID = 4
