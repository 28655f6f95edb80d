/*
 * This is the common base for notification receivers: it holds an activity context and a
 * NotificationDelegate for subclasses.
 */
package ru.zenrenix.www.core.presentation.notification

import android.content.BroadcastReceiver
import android.content.Context

abstract class BaseNotificationReceiver(
    protected val activityContext: Context,
    protected val notificationDelegate: NotificationDelegate
) : BroadcastReceiver()
