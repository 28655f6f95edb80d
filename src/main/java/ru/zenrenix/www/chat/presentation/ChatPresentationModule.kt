/*
 * Supplies chat screen arguments from the activity's intent: the required opponent, the send
 * permission and an optional order id, with qualifiers telling the Boolean and Long bindings
 * apart. The order id is null when its extra is absent, because hasExtra is checked before
 * getLongExtra, which would otherwise return 0.
 */
package ru.zenrenix.www.chat.presentation

import android.app.Activity
import dagger.Module
import dagger.Provides
import ru.zenrenix.www.chat.domain.ChatModule
import ru.zenrenix.www.chat.presentation.ChatActivity.Companion.ARGUMENT_IS_CAN_SEND_MESSAGE
import ru.zenrenix.www.chat.presentation.ChatActivity.Companion.ARGUMENT_OPPONENT
import ru.zenrenix.www.chat.presentation.ChatActivity.Companion.ARGUMENT_ORDER_ID
import ru.zenrenix.www.chat.presentation.ChatActivity.Companion.CHAT_ACTIVITY_ARGUMENT_EXCEPTION

@Module
interface ChatPresentationModule {

    companion object {

        /**
         * Missing extras and a missing opponent both throw, so the chat graph cannot be built
         * without an opponent.
         */
        @Provides
        fun provideParcelableChatOpponent(activity: Activity): ParcelableChatOpponent =
            activity.intent.extras?.getParcelable(ARGUMENT_OPPONENT)
                ?: throw IllegalArgumentException(CHAT_ACTIVITY_ARGUMENT_EXCEPTION)

        /**
         * An absent extra gives false, so sending is not allowed.
         */
        @Provides
        @ChatModule.IsCanSendMessageType
        fun provideIsCanSendMessage(activity: Activity): Boolean =
            activity.intent.getBooleanExtra(ARGUMENT_IS_CAN_SEND_MESSAGE, false)

        // Only the chat with a client belongs to an order
        @Provides
        @ChatModule.OrderIdType
        fun provideOrderId(activity: Activity): Long? =
            activity.intent.takeIf { it.hasExtra(ARGUMENT_ORDER_ID) }?.getLongExtra(ARGUMENT_ORDER_ID, 0L)
    }
}
