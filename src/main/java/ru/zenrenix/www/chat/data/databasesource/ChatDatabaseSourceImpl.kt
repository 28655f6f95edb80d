/*
 * Adapts five chat DAOs to ChatDatabaseSource. Read methods turn DAO entity lists into ChatMessage
 * lists. Write methods turn ChatMessage values back into entities keyed by the user id and, where
 * the chat needs them, by driver, client and order ids. Reads return Observables that follow the
 * DAO streams, while update, insert and delete methods return Completables. Chats with both
 * directions merge an incoming and an outgoing stream with combineLatest and delete in two
 * sequential DAO calls, incoming first, and empty delete batches complete without reaching a DAO.
 */
package ru.zenrenix.www.chat.data.databasesource

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import ru.zenrenix.www.chat.domain.ChatMessage
import ru.zenrenix.www.core.data.database.dao.chat.ChatClientDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriverDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriversDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatOperatorDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatSystemDao
import javax.inject.Inject

/**
 * Holds no state beyond the injected DAOs, so every call builds a new stream from them.
 */
class ChatDatabaseSourceImpl @Inject constructor(
    private val chatSystemDao: ChatSystemDao,
    private val chatOperatorDao: ChatOperatorDao,
    private val chatDriversDao: ChatDriversDao,
    private val chatDriverDao: ChatDriverDao,
    private val chatClientDao: ChatClientDao
) : ChatDatabaseSource {

    /**
     * The system chat is read as incoming only, so there is no outgoing stream to merge here.
     */
    override fun getSystemMessages(userId: Long): Observable<List<ChatMessage>> {
        return chatSystemDao.getIncomingMessages(userId)
            .map { list -> list.map { it.toChatIncomingMessage() } }
    }

    override fun getOperatorsMessages(userId: Long): Observable<List<ChatMessage>> {
        // combineLatest emits nothing until both DAO streams have emitted once, then emits again
        // on every change of either. Example: incoming emits [a] and nothing comes out; outgoing
        // emits [b], giving [a, b]; incoming then emits [a, c], giving [a, c, b]. An error from
        // either stream ends the combined stream.
        return Observable.combineLatest(
            chatOperatorDao.getIncomingMessages(userId)
                .map { list -> list.map { it.toChatIncomingMessage() } },
            chatOperatorDao.getOutComingMessages(userId)
                .map { list -> list.map { it.toChatOutComingMessage(isRead = true) } },
            BiFunction { incomingMessages: List<ChatMessage>,
                         outComingMessages: List<ChatMessage.ChatOutComingMessage> ->
                mutableListOf<ChatMessage>().apply {
                    // Incoming messages always come before outgoing ones and nothing is sorted
                    // here, so any ordering by time is left to the caller.
                    addAll(incomingMessages)
                    addAll(outComingMessages)
                }
            }
        )
    }

    /**
     * Only outgoing messages exist for this chat, so a single DAO stream is mapped and no combine
     * is needed.
     */
    override fun getDriversMessages(userId: Long): Observable<List<ChatMessage>> {
        // Messages sent to all drivers are always shown as read
        return chatDriversDao.getOutComingMessages(userId)
            .map { list -> list.map { it.toChatMessage(isRead = true) } }
    }

    override fun getDriverMessages(userId: Long, driverId: Long): Observable<List<ChatMessage>> {
        // Same combine as the operator chat, scoped by both user and driver id, with outgoing
        // messages again marked read.
        return Observable.combineLatest(
            chatDriverDao.getIncomingMessages(userId, driverId)
                .map { list -> list.map { it.toChatIncomingMessage() } },
            chatDriverDao.getOutComingMessages(userId, driverId)
                .map { list -> list.map { it.toChatOutComingMessage(isRead = true) } },
            BiFunction { incomingMessages: List<ChatMessage>,
                         outComingMessages: List<ChatMessage.ChatOutComingMessage> ->
                mutableListOf<ChatMessage>().apply {
                    addAll(incomingMessages)
                    addAll(outComingMessages)
                }
            }
        )
    }

    override fun getClientMessages(
        userId: Long,
        clientId: Long,
        orderId: Long
    ): Observable<List<ChatMessage>> {
        // Unlike the operator and driver chats, outgoing client messages use the mapper's default
        // read state instead of isRead = true, so their read flag comes from that mapper.
        return Observable.combineLatest(
            chatClientDao.getIncomingMessages(userId, clientId, orderId)
                .map { list -> list.map { it.toChatIncomingMessage() } },
            chatClientDao.getOutComingMessages(userId, clientId, orderId)
                .map { list -> list.map { it.toChatOutComingMessage() } },
            BiFunction { incomingMessages: List<ChatMessage>,
                         outComingMessages: List<ChatMessage.ChatOutComingMessage> ->
                mutableListOf<ChatMessage>().apply {
                    addAll(incomingMessages)
                    addAll(outComingMessages)
                }
            }
        )
    }

    override fun setSystemMessagesIsRead(
        userId: Long,
        messages: List<ChatMessage.ChatIncomingMessage>
    ): Completable {
        // Each message is mapped back to an entity for this user and passed to the DAO update. The
        // stored read state is whatever the mapped entities carry, and an empty list is handed on
        // without a guard.
        return chatSystemDao.updateIncomingMessages(
            messages.map { it.toSystemIncomingMessageEntity(userId) }
        )
    }

    override fun setOperatorMessagesIsRead(
        userId: Long,
        messages: List<ChatMessage.ChatIncomingMessage>
    ): Completable {
        return chatOperatorDao.updateIncomingMessages(
            messages.map { it.toOperatorIncomingMessageEntity(userId) }
        )
    }

    override fun setDriverMessagesIsRead(
        userId: Long,
        driverId: Long,
        messages: List<ChatMessage.ChatIncomingMessage>
    ): Completable {
        // Same update path as the system and operator chats, with the driver id added to each
        // entity.
        return chatDriverDao.updateIncomingMessages(
            messages.map { it.toDriverIncomingMessageEntity(userId, driverId) }
        )
    }

    override fun setClientMessagesIsRead(
        userId: Long,
        clientId: Long,
        orderId: Long,
        messages: List<ChatMessage.ChatIncomingMessage>
    ): Completable {
        // Entities are keyed by user, client and order, so the same client in another order is not
        // touched.
        return chatClientDao.updateIncomingMessages(
            messages.map { it.toClientIncomingMessageEntity(userId, clientId, orderId) }
        )
    }

    override fun insertOperatorsMessage(
        userId: Long,
        message: ChatMessage.ChatOutComingMessage
    ): Completable {
        // ignoreElement drops the value the DAO insert emits and keeps only its success or error.
        return chatOperatorDao.insertOutComingMessage(message.toOperatorsOutComingMessageEntity(userId))
            .ignoreElement()
    }

    override fun insertDriversMessage(
        userId: Long,
        message: ChatMessage.ChatOutComingMessage
    ): Completable {
        // Stored through the broadcast DAO, so it appears in getDriversMessages rather than in any
        // single driver chat.
        return chatDriversDao.insertOutComingMessage(message.toDriversOutComingMessageEntity(userId))
            .ignoreElement()
    }

    override fun insertDriverMessage(
        userId: Long,
        driverId: Long,
        message: ChatMessage.ChatOutComingMessage
    ): Completable {
        return chatDriverDao.insertOutComingMessage(
            message.toDriverOutComingMessageEntity(userId, driverId)
        ).ignoreElement()
    }

    override fun insertClientMessage(
        userId: Long,
        clientId: Long,
        orderId: Long,
        message: ChatMessage.ChatOutComingMessage
    ): Completable {
        return chatClientDao.insertOutComingMessage(
            message.toClientOutComingMessageEntity(userId, clientId, orderId)
        ).ignoreElement()
    }

    override fun deleteSystemMessages(userId: Long, messages: List<ChatMessage>): Completable {
        // Outgoing messages in the list are skipped because the system chat stores only incoming
        // ones. When nothing is left, takeIf yields null and the elvis branch returns a completed
        // Completable, so the DAO is never called with an empty list.
        return messages.filterIsInstance<ChatMessage.ChatIncomingMessage>()
            .takeIf { it.isNotEmpty() }
            ?.let { chatSystemDao.deleteIncomingMessages(it.map { message -> message.toSystemIncomingMessageEntity(userId) }) }
            ?: Completable.complete()
    }

    override fun deleteOperatorsMessages(userId: Long, messages: List<ChatMessage>): Completable {
        // The outgoing delete is subscribed only after the incoming delete completes, and an error
        // in the first skips the second. Example: [in1, out1, in2] deletes [in1, in2], then
        // [out1]. Both Completables are built when this method is called, not when it is
        // subscribed.
        return deleteOperatorIncomingMessages(
            userId,
            messages.filterIsInstance<ChatMessage.ChatIncomingMessage>()
        )
            .andThen(
                deleteOperatorsOutComingMessages(
                    userId,
                    messages.filterIsInstance<ChatMessage.ChatOutComingMessage>()
                )
            )
    }

    override fun deleteDriversMessages(userId: Long, messages: List<ChatMessage>): Completable {
        // Mirror of the system case for the broadcast chat: only outgoing messages are kept, and
        // incoming ones are ignored.
        return messages.filterIsInstance<ChatMessage.ChatOutComingMessage>()
            .takeIf { it.isNotEmpty() }
            ?.let { chatDriversDao.deleteOutComingMessages(it.map { message -> message.toDriversOutComingMessageEntity(userId) }) }
            ?: Completable.complete()
    }

    override fun deleteDriverMessages(userId: Long, driverId: Long, messages: List<ChatMessage>)
            : Completable {
        // Same two-step order as the operator delete, scoped to one driver.
        return deleteDriverIncomingMessages(
            userId,
            driverId,
            messages.filterIsInstance<ChatMessage.ChatIncomingMessage>()
        )
            .andThen(
                deleteDriverOutComingMessages(
                    userId,
                    driverId,
                    messages.filterIsInstance<ChatMessage.ChatOutComingMessage>()
                )
            )
    }

    override fun deleteClientMessages(
        userId: Long,
        clientId: Long,
        orderId: Long,
        messages: List<ChatMessage>
    ): Completable {
        // Same two-step order, scoped by client and order.
        return deleteClientIncomingMessages(
            userId,
            clientId,
            orderId,
            messages.filterIsInstance<ChatMessage.ChatIncomingMessage>()
        )
            .andThen(
                deleteClientOutComingMessages(
                    userId,
                    clientId,
                    orderId,
                    messages.filterIsInstance<ChatMessage.ChatOutComingMessage>()
                )
            )
    }

    /**
     * Like the five helpers below, returns a completed Completable for an empty batch; otherwise
     * it maps every message to this chat's entity and deletes them all in one DAO call.
     */
    private fun deleteOperatorIncomingMessages(
        userId: Long,
        messages: List<ChatMessage.ChatIncomingMessage>
    ): Completable {
        // A list holding only outgoing messages ends here, and the paired andThen step still runs.
        if (messages.isEmpty()) {
            return Completable.complete()
        }

        return chatOperatorDao.deleteIncomingMessages(
            messages.map { it.toOperatorIncomingMessageEntity(userId) }
        )
    }

    private fun deleteOperatorsOutComingMessages(
        userId: Long,
        messages: List<ChatMessage.ChatOutComingMessage>
    ): Completable {
        // Needed because a list of only incoming messages reaches this helper with nothing to
        // delete.
        if (messages.isEmpty()) {
            return Completable.complete()
        }

        return chatOperatorDao.deleteOutComingMessages(
            messages.map { it.toOperatorsOutComingMessageEntity(userId) }
        )
    }

    private fun deleteDriverIncomingMessages(
        userId: Long,
        driverId: Long,
        messages: List<ChatMessage.ChatIncomingMessage>
    ): Completable {
        if (messages.isEmpty()) {
            return Completable.complete()
        }

        // Entities carry the driver id, so deletion stays within this driver's chat.
        return chatDriverDao.deleteIncomingMessages(
            messages.map { it.toDriverIncomingMessageEntity(userId, driverId) }
        )
    }

    private fun deleteDriverOutComingMessages(
        userId: Long,
        driverId: Long,
        messages: List<ChatMessage.ChatOutComingMessage>
    ): Completable {
        if (messages.isEmpty()) {
            return Completable.complete()
        }

        return chatDriverDao.deleteOutComingMessages(
            messages.map { it.toDriverOutComingMessageEntity(userId, driverId) }
        )
    }

    private fun deleteClientIncomingMessages(
        userId: Long,
        clientId: Long,
        orderId: Long,
        messages: List<ChatMessage.ChatIncomingMessage>
    ): Completable {
        if (messages.isEmpty()) {
            return Completable.complete()
        }

        return chatClientDao.deleteIncomingMessages(
            messages.map { it.toClientIncomingMessageEntity(userId, clientId, orderId) }
        )
    }

    /**
     * Last step of deleteClientMessages, so its completion completes the whole client delete.
     */
    private fun deleteClientOutComingMessages(
        userId: Long,
        clientId: Long,
        orderId: Long,
        messages: List<ChatMessage.ChatOutComingMessage>
    ): Completable {
        if (messages.isEmpty()) {
            return Completable.complete()
        }

        return chatClientDao.deleteOutComingMessages(
            messages.map { it.toClientOutComingMessageEntity(userId, clientId, orderId) }
        )
    }
}
