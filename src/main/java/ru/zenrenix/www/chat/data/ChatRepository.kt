/*
 * Contract for reading, marking read, sending and deleting chat messages per kind of opponent,
 * with an optional order id; message operations are reactive.
 */
package ru.zenrenix.www.chat.data

import io.reactivex.Completable
import io.reactivex.Observable

import ru.zenrenix.www.chat.domain.ChatMessage
import ru.zenrenix.www.chat.domain.ChatOpponent

interface ChatRepository {
    fun getMessages(chatOpponent: ChatOpponent, orderId: Long?): Observable<List<ChatMessage>>
    fun setMessagesIsRead(
        incomingMessages: List<ChatMessage.ChatIncomingMessage>,
        chatOpponent: ChatOpponent,
        orderId: Long?
    ): Completable

    fun sendMessage(outComingMessage: ChatMessage.ChatOutComingMessage, chatOpponent: ChatOpponent, orderId: Long?): Completable
    fun deleteMessages(
        messages: List<ChatMessage>,
        chatOpponent: ChatOpponent,
        orderId: Long?
    ): Completable

    /**
     * Synchronous, unlike the message calls, so callers read the mute flag directly without
     * subscribing.
     */
    fun isDriverIncomingMessageMute(): Boolean
    fun setDriverIncomingMessageMute(notify: Boolean)
}
