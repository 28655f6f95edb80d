/*
 * Declares the storage contract for chat messages, grouped into per-driver, per-client-order,
 * operator, drivers-wide and system conversations, each scoped by the current userId. Queries
 * return an Observable of message lists, while inserts, read marks and deletes return a
 * Completable that signals only completion or error.
 */
package ru.zenrenix.www.chat.data.databasesource

import io.reactivex.Completable
import io.reactivex.Observable
import ru.zenrenix.www.chat.domain.ChatMessage

interface ChatDatabaseSource {

    fun getDriverMessages(userId: Long, driverId: Long): Observable<List<ChatMessage>>

    /**
     * A client conversation is keyed by both clientId and orderId, so the same client under a
     * different order maps to a separate list.
     */
    fun getClientMessages(userId: Long, clientId: Long, orderId: Long): Observable<List<ChatMessage>>

    /**
     * The operators, drivers-wide and system queries take only userId, with no peer or order key.
     */
    fun getOperatorsMessages(userId: Long): Observable<List<ChatMessage>>

    fun getDriversMessages(userId: Long): Observable<List<ChatMessage>>

    fun getSystemMessages(userId: Long): Observable<List<ChatMessage>>

    /**
     * Inserts accept only ChatOutComingMessage values.
     */
    fun insertDriverMessage(userId: Long, driverId: Long, message: ChatMessage.ChatOutComingMessage): Completable

    fun insertClientMessage(userId: Long,
                            clientId: Long,
                            orderId: Long,
                            message: ChatMessage.ChatOutComingMessage): Completable

    fun insertOperatorsMessage(userId: Long, message: ChatMessage.ChatOutComingMessage): Completable

    fun insertDriversMessage(userId: Long, message: ChatMessage.ChatOutComingMessage): Completable

    /**
     * Read marks accept only ChatIncomingMessage values, unlike deletes, which accept any
     * ChatMessage.
     */
    fun setDriverMessagesIsRead(userId: Long,
                                driverId: Long,
                                messages: List<ChatMessage.ChatIncomingMessage>): Completable

    fun setClientMessagesIsRead(userId: Long,
                                clientId: Long,
                                orderId: Long,
                                messages: List<ChatMessage.ChatIncomingMessage>): Completable

    fun setOperatorMessagesIsRead(userId: Long, messages: List<ChatMessage.ChatIncomingMessage>): Completable

    fun setSystemMessagesIsRead(userId: Long, messages: List<ChatMessage.ChatIncomingMessage>): Completable

    fun deleteDriverMessages(userId: Long, driverId: Long, messages: List<ChatMessage>): Completable

    fun deleteClientMessages(userId: Long,
                             clientId: Long,
                             orderId: Long,
                             messages: List<ChatMessage>): Completable

    fun deleteOperatorsMessages(userId: Long, messages: List<ChatMessage>): Completable

    fun deleteDriversMessages(userId: Long, messages: List<ChatMessage>): Completable

    fun deleteSystemMessages(userId: Long, messages: List<ChatMessage>): Completable
}
