/*
 * Sends pending outgoing chat messages for four kinds of receiver over the chat network, and
 * writes server confirmations of delivery and of client reads back to the local database. After a
 * five-second delay, observeOutComingMessages follows the current user and merges four DAO streams
 * of undelivered messages. Each stream sends only ids it did not see in its previous emission,
 * using sendMessageCache. Each message goes out with a uuid of the form "<receiver code>_<local
 * id>", and the delivery handler splits that uuid to find the table and row to mark delivered.
 * None of this runs until the caller subscribes to the returned observables.
 */
package ru.zenrenix.www.core.presentation.controller.chatcontroller

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import ru.zenrenix.www.Network.Network
import ru.zenrenix.www.core.data.database.dao.chat.ChatClientDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriverDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriversDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatOperatorDao
import ru.zenrenix.www.core.data.database.entity.DriversOutComingMessageEntity
import ru.zenrenix.www.core.data.database.entity.OperatorsOutComingMessageEntity
import ru.zenrenix.www.core.data.database.relation.ClientOutComingMessageRelation
import ru.zenrenix.www.core.data.database.relation.DriverOutComingMessageRelation
import ru.zenrenix.www.core.data.network.ChatNetwork
import ru.zenrenix.www.core.data.network.response.ChatConfirmationOfClientReadMessageResponse
import ru.zenrenix.www.core.data.network.response.ChatConfirmationOfDeliveringMessageResponse
import ru.zenrenix.www.core.data.usersource.UserSource
import ru.zenrenix.www.core.domain.LogUtils

/**
 * Holds the four chat DAOs for the local tables and the user source that scopes the queries. The
 * network is used only to take its chatNetwork at construction.
 */
class ChatNetworkControllerOutComingMessageDelegate @Inject constructor(
    network: Network,
    private val chatOperatorDao: ChatOperatorDao,
    private val chatDriversDao: ChatDriversDao,
    private val chatDriverDao: ChatDriverDao,
    private val chatClientDao: ChatClientDao,
    private val userSource: UserSource
) {
    /**
     * Read once here, so the same chat network serves both sending and the confirmation streams
     * for the lifetime of this object.
     */
    private val chatNetwork = network.chatNetwork

    // Ids of messages already sent per receiver, so they are not sent again while still undelivered
    private val sendMessageCache = mutableMapOf<ChatMessageReceiver, List<Long>>().apply {
        // Every receiver starts with an empty list, so the requireNotNull lookups in the four
        // stream methods cannot fail for any enum value.
        ChatMessageReceiver.values().forEach { put(it, emptyList()) }
    }

    fun observeOutComingMessages(): Observable<Any> {
        // The timer emits once, after which the user stream drives everything. switchMap disposes
        // the previous user's merged DAO streams when a new user arrives. The DAO work is
        // subscribed on the io scheduler.
        return Observable.timer(5, TimeUnit.SECONDS)
            .flatMap { userSource.observeUser() }
            .switchMap { user ->
                Observable.merge(
                    getOperatorsNotDeliveredOutComingMessages(user.id),
                    getDriversNotDeliveredOutComingMessages(user.id),
                    getDriverNotDeliveredOutComingMessages(user.id),
                    getClientNotDeliveredOutComingMessages(user.id)
                ).subscribeOn(Schedulers.io())
            }
    }

    /**
     * Each failure in handling a confirmation is logged and turned into completion, so a bad uuid
     * or a missing row drops only that item and keeps the stream alive. The resulting
     * Observable<Unit> emits no items.
     */
    fun observeConfirmationOfDeliveringMessage(): Observable<Unit> {
        return chatNetwork.observeConfirmationOfDeliveringMessage()
            .flatMapCompletable { handleConfirmationOfDeliveringMessage(it).doOnError(LogUtils::error).onErrorComplete() }
            .toObservable()
    }

    /**
     * Uses the same error isolation as delivery confirmations: a failed read update is logged and
     * skipped.
     */
    fun observeConfirmationOfClientReadMessages(): Observable<Unit> {
        return chatNetwork.observeConfirmationOfClientReadMessages()
            .flatMapCompletable { handleConfirmationOfClientReadMessages(it).doOnError(LogUtils::error).onErrorComplete() }
            .toObservable()
    }

    /**
     * The results move to the main thread before doOnNext. All four streams therefore read and
     * replace sendMessageCache on one thread, even though the map is not synchronized.
     */
    private fun getOperatorsNotDeliveredOutComingMessages(userId: Long): Observable<List<OperatorsOutComingMessageEntity>> {
        return chatOperatorDao.getNotDeliveredOutComingMessages(userId)
            .filter(ChatNetworkControllerOutComingMessageDelegateGetOperatorsNotDeliveredOutComingMessagesNotEmpty)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { messages ->
                val oldCache = requireNotNull(sendMessageCache[ChatMessageReceiver.Operators])
                // Example: with a cache of [1, 2] and an emission of [2, 3], only message 3 is
                // sent.
                val newMessages = messages.filter { !oldCache.contains(it.id) }
                // The cache is replaced rather than extended, so in the example it becomes [2, 3].
                // A delivered id leaves the cache once it drops out of the query. An id that
                // leaves and later reappears is sent again.
                sendMessageCache[ChatMessageReceiver.Operators] = messages.map { it.id }
                newMessages
                    .forEach { message ->
                        chatNetwork.sendMessage(
                            String.format(
                                "%s_%s",
                                ChatMessageReceiver.Operators.code,
                                message.id
                            ),
                            ChatMessageReceiver.Operators.code,
                            ChatMessageReceiver.Operators.senderName,
                            ChatMessageReceiver.Operators.oldSenderName,
                            -1,
                            message.text
                        )
                    }
            }
    }

    /**
     * Same flow as the operators stream, tagged with the Drivers code and its enum sender names.
     * It also passes -1 in the position where the client stream passes an order id.
     */
    private fun getDriversNotDeliveredOutComingMessages(userId: Long): Observable<List<DriversOutComingMessageEntity>> {
        return chatDriversDao.getNotDeliveredOutComingMessages(userId)
            .filter(ChatNetworkControllerOutComingMessageDelegateGetDriversNotDeliveredOutComingMessagesNotEmpty)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { messages ->
                val oldCache = requireNotNull(sendMessageCache[ChatMessageReceiver.Drivers])
                val newMessages = messages.filter { !oldCache.contains(it.id) }
                sendMessageCache[ChatMessageReceiver.Drivers] = messages.map { it.id }
                newMessages
                    .forEach { message ->
                        chatNetwork.sendMessage(
                            String.format(
                                "%s_%s",
                                ChatMessageReceiver.Drivers.code,
                                message.id
                            ),
                            ChatMessageReceiver.Drivers.code,
                            ChatMessageReceiver.Drivers.senderName,
                            ChatMessageReceiver.Drivers.oldSenderName,
                            -1,
                            message.text
                        )
                    }
            }
    }

    /**
     * Differs from the operators and drivers streams in two ways. Ids come from the nested
     * driverOutComingMessageEntity. The sender name comes from the related driver row instead of
     * the enum's senderName.
     */
    private fun getDriverNotDeliveredOutComingMessages(userId: Long): Observable<List<DriverOutComingMessageRelation>> {
        return chatDriverDao.getNotDeliveredOutComingMessages(userId)
            .filter(ChatNetworkControllerOutComingMessageDelegateGetDriverNotDeliveredOutComingMessagesNotEmpty)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { messages ->
                val oldCache = requireNotNull(sendMessageCache[ChatMessageReceiver.Driver])
                // Dedup and cache replacement follow the operators stream, keyed on the nested
                // entity id.
                val newMessages = messages.filter { !oldCache.contains(it.driverOutComingMessageEntity.id) }
                sendMessageCache[ChatMessageReceiver.Driver] = messages.map { it.driverOutComingMessageEntity.id }
                newMessages
                    .forEach { message ->
                        chatNetwork.sendMessage(
                            String.format(
                                "%s_%s",
                                ChatMessageReceiver.Driver.code,
                                message.driverOutComingMessageEntity.id
                            ),
                            ChatMessageReceiver.Driver.code,
                            message.driver.name,
                            ChatMessageReceiver.Driver.oldSenderName,
                            -1,
                            message.driverOutComingMessageEntity.text
                        )
                    }
            }
    }

    /**
     * Only this stream passes a real value in the order-id position: the message's orderId,
     * converted to Int. Ids and text come from the nested clientOutComingMessageEntity.
     */
    private fun getClientNotDeliveredOutComingMessages(userId: Long): Observable<List<ClientOutComingMessageRelation>> {
        return chatClientDao.getNotDeliveredOutComingMessages(userId)
            .filter(ChatNetworkControllerOutComingMessageDelegateGetClientNotDeliveredOutComingMessagesNotEmpty)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { messages ->
                val oldCache = requireNotNull(sendMessageCache[ChatMessageReceiver.Client])
                val newMessages = messages.filter { !oldCache.contains(it.clientOutComingMessageEntity.id) }
                sendMessageCache[ChatMessageReceiver.Client] = messages.map { it.clientOutComingMessageEntity.id }
                newMessages
                    .forEach { message ->
                        chatNetwork.sendMessage(
                            String.format(
                                "%s_%s",
                                ChatMessageReceiver.Client.code,
                                message.clientOutComingMessageEntity.id
                            ),
                            ChatMessageReceiver.Client.code,
                            ChatMessageReceiver.Client.senderName,
                            ChatMessageReceiver.Client.oldSenderName,
                            message.clientOutComingMessageEntity.orderId.toInt(),
                            message.clientOutComingMessageEntity.text
                        )
                    }
            }
    }

    /**
     * Maps a delivery confirmation back to the local row through the uuid built when sending. It
     * marks the row delivered and stores the server's id as remoteId.
     */
    private fun handleConfirmationOfDeliveringMessage(response: ChatConfirmationOfDeliveringMessageResponse): Completable {
        return Completable.fromAction {
            // Example: uuid "3_42" gives receiver code 3 and message id 42. Without an underscore,
            // both substring calls return the whole string. A non-numeric part throws, which ends
            // this Completable with an error that the caller logs and drops.
            val chatMessageReceiver = ChatMessageReceiver.getByCode(response.uuid.substringBefore("_").toInt())
            val messageId = response.uuid.substringAfter("_").toLong()

            // Each branch runs the same read, check and update sequence against its own DAO.
            when (chatMessageReceiver) {
                ChatMessageReceiver.Operators -> {
                    // Locking on the DAO keeps the read, check and update from interleaving with
                    // another handler in this class that uses the same DAO. For the client DAO,
                    // that includes the read-confirmation handler.
                    synchronized(chatOperatorDao) {
                        val entity = chatOperatorDao.getOutComingMessage(messageId)
                        // A duplicate confirmation is a no-op, so the first remoteId written is
                        // kept.
                        if (!entity.isDelivered) {
                            chatOperatorDao.updateOutComingMessages(
                                listOf(
                                    entity.copy(
                                        isDelivered = true,
                                        remoteId = response.id
                                    )
                                )
                            )
                        }
                    }
                }

                ChatMessageReceiver.Drivers -> {
                    synchronized(chatDriversDao) {
                        val entity = chatDriversDao.getOutComingMessage(messageId)
                        if (!entity.isDelivered) {
                            chatDriversDao.updateOutComingMessages(
                                listOf(
                                    entity.copy(
                                        isDelivered = true,
                                        remoteId = response.id
                                    )
                                )
                            )
                        }
                    }
                }

                ChatMessageReceiver.Driver -> {
                    synchronized(chatDriverDao) {
                        val entity = chatDriverDao.getOutComingMessage(messageId)
                        if (!entity.isDelivered) {
                            chatDriverDao.updateOutComingMessages(
                                listOf(
                                    entity.copy(
                                        isDelivered = true,
                                        remoteId = response.id
                                    )
                                )
                            )
                        }

                    }
                }

                ChatMessageReceiver.Client -> {
                    synchronized(chatClientDao) {
                        val entity = chatClientDao.getOutComingMessage(messageId)
                        if (!entity.isDelivered) {
                            chatClientDao.updateOutComingMessages(
                                listOf(
                                    entity.copy(
                                        isDelivered = true,
                                        remoteId = response.id
                                    )
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the current user's unread outgoing client messages as read. The DAO selects them using
     * the maxReadMessageId reported by the server.
     */
    private fun handleConfirmationOfClientReadMessages(response: ChatConfirmationOfClientReadMessageResponse): Completable {
        return Completable.fromAction {
            // This lock is shared with the Client branch of the delivery handler. Without it, one
            // handler could write back a stale copy and overwrite the other's isDelivered,
            // remoteId or isRead change.
            synchronized(chatClientDao) {
                val newEntities = chatClientDao.getUnreadOutComingMessages(
                    userId = userSource.user.id,
                    remoteId = response.maxReadMessageId
                )
                    .map { it.copy(isRead = true) }

                // An empty result skips the database write entirely.
                if (newEntities.isNotEmpty()) {
                    chatClientDao.updateOutComingMessages(newEntities)
                }
            }
        }
    }
}
