/*
 * Dagger bindings for the chat screen. The opponent is built by converting its parcelable form,
 * ChatModel serves as ChatInteractor, and two qualifiers are declared.
 */
package ru.zenrenix.www.chat.domain

import dagger.Binds
import dagger.Module
import dagger.Provides
import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import ru.zenrenix.www.chat.presentation.ParcelableChatOpponent
import ru.zenrenix.www.chat.presentation.toChatOpponent

@Module
interface ChatModule {

    companion object {

        @Provides
        fun provideChatOpponent(
            parcelableChatOpponent: ParcelableChatOpponent
        ): ChatOpponent {
            return parcelableChatOpponent.toChatOpponent()
        }
    }

    @Binds
    fun bindChatInteractor(
        chatModel: ChatModel
    ): ChatInteractor

    /**
     * Qualifier annotations that tell apart an order id binding and a send-permission flag
     * binding.
     */
    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class OrderIdType

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class IsCanSendMessageType
}
