/*
 * This receiver turns push-message broadcasts into system notifications through the shared
 * NotificationDelegate. It reads a NotificationFcmMessage parcelable from BROADCAST_FCM_ARGUMENT
 * and picks a large icon by message type. The tap intent opens FcmMessageActivity with the title,
 * text and date. A broadcast without that extra is ignored.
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
import ru.zenrenix.www.fcm.service.FcmServiceMessageType
import ru.zenrenix.www.fcmmessage.presentation.FcmMessageActivity

class FcmNotificationReceiver @Inject constructor(
    context: Context,
    notificationDelegate: NotificationDelegate,
) : BaseNotificationReceiver(context, notificationDelegate) {

    companion object {
        const val BROADCAST_FCM_ACTION = "BROADCAST_FCM_ACTION"
        const val BROADCAST_FCM_ARGUMENT = "BROADCAST_FCM_ARGUMENT"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val notificationFcmMessage: NotificationFcmMessage? =
            intent.getParcelableExtra(BROADCAST_FCM_ARGUMENT)

        notificationFcmMessage?.let {
            // There is one icon per FcmServiceMessageType. The when has no else branch, so adding
            // a new type will not compile until this mapping covers it.
            val notificationImage =
                when (it.type) {
                    FcmServiceMessageType.NEWS -> {
                        context.getDrawableFromVector(R.drawable.ic_news).apply {
                            // getDrawableFromVector can return null, so the tint is skipped in
                            // that case. SRC_ATOP paints colorDark only over the icon's opaque
                            // pixels, which keeps its shape but replaces its colours. The chat and
                            // fallback icons stay untinted.
                            this?.colorFilter = BlendModeColorFilterCompat
                                .createBlendModeColorFilterCompat(
                                    ContextCompat.getColor(context, R.color.colorDark),
                                    BlendModeCompat.SRC_ATOP
                                )
                        }
                    }
                    FcmServiceMessageType.CHAT -> context.getDrawableFromVector(R.drawable.ic_chat)
                    FcmServiceMessageType.UNKNOWN -> context.getDrawableFromVector(R.drawable.icon1)
                }

            notificationDelegate.showNotification(
                title = it.title,
                text = it.text,
                bigText = it.text,
                largeIcon = notificationImage,
                clickIntent = Intent(activityContext, FcmMessageActivity::class.java).apply {
                    putExtra("ARGUMENT_MESSAGE_TITLE", it.title)
                    putExtra("ARGUMENT_MESSAGE_TEXT", it.text)
                    putExtra("ARGUMENT_MESSAGE_DATE", it.date)
                    // This is always false here, to mark that FcmMessageActivity was opened from
                    // this notification.
                    putExtra("ARGUMENT_IS_ACTIVITY_STARTED_FROM_NEW_TASK", false)
                    // These are the same flags as the chat notification: an existing
                    // FcmMessageActivity is brought forward with the activities above it cleared,
                    // and without a transition animation.
                    flags = Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TOP
                },
                type = NotificationType.FCM
            )
        }
    }
}
