/*
 * Broadcast receiver that ChatActivity registers while it is visible. It aborts a chat
 * notification broadcast when the message belongs to the opponent this receiver was injected with.
 */
package ru.zenrenix.www.chat.presentation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import javax.inject.Inject

import ru.zenrenix.www.core.presentation.notification.NotificationChatMessage
import ru.zenrenix.www.core.presentation.notification.toParcelableChatOpponent

class ChatMessageReceiver @Inject constructor(private val opponent: ParcelableChatOpponent) :
    BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val message = intent.getParcelableExtra<NotificationChatMessage>("BROADCAST_CHAT_ARGUMENT")

        message?.let {
            val openningOpponent = it.opponent.toParcelableChatOpponent()

            if (this.opponent == openningOpponent) {
                // In an ordered broadcast this stops delivery to lower-priority receivers. Intents
                // without a BROADCAST_CHAT_ARGUMENT extra are ignored.
                abortBroadcast()
            }
        }
    }
}
