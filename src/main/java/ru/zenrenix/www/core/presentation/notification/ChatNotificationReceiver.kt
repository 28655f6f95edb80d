/*
 * This receiver turns a chat-message broadcast into a system notification through the shared
 * NotificationDelegate. The sender must put a NotificationChatMessage parcelable under
 * BROADCAST_CHAT_ARGUMENT. A broadcast without it is ignored. Tapping the notification opens
 * ChatActivity with the opponent, title and send permission as extras.
 */
package ru.zenrenix.www.core.presentation.notification

import android.content.Context
import android.content.Intent
import javax.inject.Inject
import ru.zenrenix.www.R
import ru.zenrenix.www.chat.presentation.ChatActivity
import ru.zenrenix.www.core.presentation.extensions.getDrawableFromVector

class ChatNotificationReceiver @Inject constructor(
    context: Context,
    notificationDelegate: NotificationDelegate
) : BaseNotificationReceiver(context, notificationDelegate) {

    companion object {
        const val BROADCAST_CHAT_ACTION = "BROADCAST_CHAT_ACTION"
        const val BROADCAST_CHAT_ARGUMENT = "BROADCAST_CHAT_ARGUMENT"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val notificationChatMessage: NotificationChatMessage? =
            intent.getParcelableExtra(BROADCAST_CHAT_ARGUMENT)

        // If the extra is missing or of another type, getParcelableExtra yields null and no
        // notification is shown.
        notificationChatMessage?.let {
            notificationDelegate.showNotification(
                title = it.opponent.name,
                text = it.text,
                bigText = it.text,
                largeIcon = context.getDrawableFromVector(R.drawable.ic_chat),
                clickIntent = Intent(activityContext, ChatActivity::class.java).apply {
                    putExtra("ARGUMENT_TITLE", it.opponent.name)
                    putExtra("ARGUMENT_OPPONENT", it.opponent.toParcelableChatOpponent())
                    putExtra("ARGUMENT_IS_CAN_SEND_MESSAGE", it.isCanSendMessage)

                    // Only client chats carry an order. requireNotNull throws
                    // IllegalArgumentException if a Client message arrives with a null orderId,
                    // and then no notification is shown.
                    if (it.opponent is NotificationChatOpponent.Client) {
                        putExtra("ARGUMENT_ORDER_ID", requireNotNull(it.orderId))
                    }

                    // CLEAR_TOP reuses an existing ChatActivity in the task and removes the
                    // activities above it. NO_ANIMATION suppresses the transition.
                    flags = Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TOP
                },
                type = NotificationType.CHAT
            )
        }
    }
}
