/*
 * WorkManager worker that builds a message from the push input data and routes it. A broadcast
 * carries it as a notification message when the main activity exists; otherwise the message
 * activity is started. A Worker created this way gets no constructor injection, so the lifecycle
 * tracker comes from the Hilt entry point looked up through the application context.
 */
package ru.zenrenix.www.fcm.service

import android.content.Context
import android.content.Intent
import androidx.work.Worker
import androidx.work.WorkerParameters
import dagger.hilt.android.EntryPointAccessors
import java.time.LocalDateTime
import ru.zenrenix.www.core.presentation.notification.FcmNotificationReceiver
import ru.zenrenix.www.core.presentation.notification.NotificationFcmMessage
import ru.zenrenix.www.fcmmessage.presentation.FcmMessageActivity

/**
 * Keys read from the worker input data; they must match the keys used when that data is built.
 */
private const val FCM_DATA_TITLE = "title"
private const val FCM_DATA_TEXT = "text"
private const val FCM_DATA_TYPE = "type"

// Shows a push message: as a notification while the main screen exists, otherwise opens the message screen in a new task
class FcmMessageWorker(
    private val context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    private val fcmProvider: FcmProvider =
        EntryPointAccessors.fromApplication(context.applicationContext, FcmProvider::class.java)

    override fun doWork(): Result {
        // A missing title or text becomes an empty string, and the date is the moment doWork runs.
        // The type is matched to enum names ignoring case, and a missing or unknown type yields
        // UNKNOWN.
        val message = FcmServiceMessage(
            title = inputData.getString(FCM_DATA_TITLE) ?: "",
            text = inputData.getString(FCM_DATA_TEXT) ?: "",
            date = LocalDateTime.now(),
            type = FcmServiceMessageType.values().firstOrNull { it.name.equals(inputData.getString(FCM_DATA_TYPE), true) }
                ?: FcmServiceMessageType.UNKNOWN
        )

        // blockingFirst waits on the worker's background thread for the first value of the main
        // activity flag.
        if (fcmProvider.getActivityLifecycleCallbacks().observeIsMainActivityExist().blockingFirst()) {
            // Only this path passes the message type on; the activity path sends title, text and
            // date.
            context.sendBroadcast(Intent(FcmNotificationReceiver.BROADCAST_FCM_ACTION).apply {
                putExtra(
                    FcmNotificationReceiver.BROADCAST_FCM_ARGUMENT,
                    NotificationFcmMessage(message.title, message.text, message.date, message.type)
                )
            })
        } else {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, and
            // the boolean extra tells the activity that it was opened that way.
            context.startActivity(Intent(context, FcmMessageActivity::class.java).apply {
                putExtra(FcmMessageActivity.ARGUMENT_MESSAGE_TITLE, message.title)
                putExtra(FcmMessageActivity.ARGUMENT_MESSAGE_TEXT, message.text)
                putExtra(FcmMessageActivity.ARGUMENT_MESSAGE_DATE, message.date)
                putExtra(FcmMessageActivity.ARGUMENT_IS_ACTIVITY_STARTED_FROM_NEW_TASK, true)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
            })
        }
        // Both paths return success, so no retry is requested.
        return Result.success()
    }
}
