/*
 * Takes chat messages pushed by the network, stores each one in the local table for its sender
 * kind, reports it as delivered, and for newly stored messages shows a notification and plays a
 * sound. observeIncomingMessages drives this: handleIncomingMessage does the database work and
 * returns the opponent and reply permission, then on the main thread the delivery status is sent
 * and handleNotification raises the broadcast. A second stream, observeClientHistoryMessages,
 * merges batches of client chat history into the database. Check-then-insert steps hold the
 * matching DAO's monitor. A failure on one item is logged and dropped so the streams keep running.
 */
package ru.zenrenix.www.core.presentation.controller.chatcontroller

import android.content.Context
import android.content.Intent
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Optional
import javax.inject.Inject
import kotlin.NoWhenBranchMatchedException
import ru.zenrenix.www.Network.Network
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.R
import ru.zenrenix.www.ServerSettings
import ru.zenrenix.www.core.data.database.dao.ClientDao
import ru.zenrenix.www.core.data.database.dao.DriverDao
import ru.zenrenix.www.core.data.database.dao.OperatorDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatClientDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriverDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatOperatorDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatSystemDao
import ru.zenrenix.www.core.data.network.ChatNetwork
import ru.zenrenix.www.core.data.network.response.ChatClientHistoryMessagesResponse
import ru.zenrenix.www.core.data.network.response.ChatMessageResponse
import ru.zenrenix.www.core.data.network.response.ChatResponseOpponent
import ru.zenrenix.www.core.data.usersource.UserSource
import ru.zenrenix.www.core.domain.LogUtils
import ru.zenrenix.www.core.presentation.notification.NotificationChatMessage
import ru.zenrenix.www.core.presentation.notification.NotificationChatOpponent
import ru.zenrenix.www.media.SoundEvents
import ru.zenrenix.www.media.SoundWrapper

/**
 * Built by injection; holds one DAO per sender kind for messages and one per sender kind for the
 * people records those messages link to.
 */
class ChatControllerIncomingMessageDelegate @Inject constructor(
    private val context: Context,
    network: Network,
    private val chatSystemDao: ChatSystemDao,
    private val chatOperatorDao: ChatOperatorDao,
    private val chatDriverDao: ChatDriverDao,
    private val chatClientDao: ChatClientDao,
    private val operatorDao: OperatorDao,
    private val driverDao: DriverDao,
    private val clientDao: ClientDao,
    private val userSource: UserSource
) {

    /**
     * Read once at construction; both public streams subscribe to this same object.
     */
    private val chatNetwork: ChatNetwork = network.chatNetwork

    /**
     * flatMapCompletable subscribes to each message's work as it arrives without waiting for
     * earlier ones, so several messages may be handled at once. The returned Observable emits no
     * items and only ends when the source ends or fails itself, since per-message errors are
     * turned into completion.
     */
    fun observeIncomingMessages(): Observable<Unit> = chatNetwork.observeMessage()
        .flatMapCompletable { chatMessageResponse ->
            handleIncomingMessage(chatMessageResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { opponentToIsCanSendMessage ->
                    chatNetwork.sendMessagesStatusIsDelivered(chatMessageResponse.id)

                    // Delivery is reported for every message handled without error, including ones
                    // already stored; only a present Optional leads to a notification.
                    if (opponentToIsCanSendMessage.isPresent) {
                        val (notificationChatOpponent, isCanSendMessage) = opponentToIsCanSendMessage.get()
                        handleNotification(chatMessageResponse, notificationChatOpponent, isCanSendMessage)
                    } else {
                        // An empty Optional means the message id was already stored, so nothing is
                        // shown.
                        Completable.complete()
                    }
                }
                .doOnError(LogUtils::error)
                .onErrorComplete()
        }
        .toObservable()

    /**
     * Each history batch is its own Completable, so a failing batch is logged and skipped without
     * ending the stream.
     */
    fun observeClientHistoryMessages(): Observable<Unit> = chatNetwork.observeClientHistoryMessages()
        .flatMapCompletable { clientHistoryMessagesResponse ->
            handleClientHistoryMessages(clientHistoryMessagesResponse).doOnError(LogUtils::error).onErrorComplete()
        }
        .toObservable()

    /**
     * Returns the opponent paired with whether replies are allowed, or empty when a row with the
     * same message id already exists for an operator, driver or client sender. No scheduler is set
     * here, so the database calls run on the thread that subscribes.
     */
    private fun handleIncomingMessage(chatMessageResponse: ChatMessageResponse): Single<Optional<Pair<NotificationChatOpponent, Boolean>>> {
        return Single.fromCallable {
            var notificationChatOpponent: NotificationChatOpponent? = null
            var isCanSendMessage = false

            // The current user's id is stamped on every stored row.
            val clientId = userSource.getUser().id

            when (val chatResponseOpponent = chatMessageResponse.opponent) {
                is ChatResponseOpponent.System -> {
                    // System messages cannot be answered and are inserted without an existence
                    // check, so this branch always yields an opponent.
                    isCanSendMessage = false
                    chatSystemDao.insertIncomingMessage(
                        chatMessageResponse.toSystemIncomingMessageEntity(clientId)
                    )
                    val systemName = context.getString(R.string.opponent_name_system)
                    notificationChatOpponent = NotificationChatOpponent.System(systemName)
                }
                is ChatResponseOpponent.Operator -> {
                    isCanSendMessage = true
                    // The operator record is resolved from the sender name alone; its id links the
                    // stored message.
                    val operator = operatorDao.getOperatorInstance(chatResponseOpponent.name)

                    // Holding the DAO's monitor keeps the lookup and insert together within this
                    // process. Example: the same id arrives twice at once; the second thread finds
                    // the row, leaves the opponent null and gets an empty Optional.
                    synchronized(chatOperatorDao) {
                        if (chatOperatorDao.getIncomingMessage(chatMessageResponse.id) == null) {
                            chatOperatorDao.insertIncomingMessage(
                                chatMessageResponse.toOperatorIncomingMessageEntity(clientId, operator.id)
                            )
                            val dispatcherName = context.getString(R.string.opponent_name_disp)
                            notificationChatOpponent = NotificationChatOpponent.Operator(dispatcherName)
                        }
                    }
                }
                is ChatResponseOpponent.Driver -> {
                    val driver = driverDao.getDriverInstance(chatResponseOpponent.name)
                    // Whether a driver can be answered comes from the server setting, not a fixed
                    // value.
                    isCanSendMessage = ServerSettings.isDriverMessages()

                    synchronized(chatDriverDao) {
                        if (chatDriverDao.getIncomingMessage(chatMessageResponse.id) == null) {
                            chatDriverDao.insertIncomingMessage(
                                chatMessageResponse.toDriverIncomingMessageEntity(clientId, driver.id)
                            )
                            notificationChatOpponent = NotificationChatOpponent.Driver(driver.id, chatResponseOpponent.name)
                        }
                    }
                }
                is ChatResponseOpponent.Client -> {
                    // Unlike operators and drivers, a client record is resolved from both name and
                    // remote id.
                    val client = clientDao.getClientInstance(chatResponseOpponent.name, chatResponseOpponent.remoteId)
                    isCanSendMessage = true

                    synchronized(chatClientDao) {
                        if (chatClientDao.getIncomingMessage(chatMessageResponse.id) == null) {
                            chatClientDao.insertIncomingMessage(
                                chatMessageResponse.toClientIncomingMessageEntity(clientId, client.id)
                            )
                            notificationChatOpponent = NotificationChatOpponent.Client(
                                client.id,
                                chatResponseOpponent.name,
                                chatResponseOpponent.remoteId
                            )
                        }
                    }
                }
                else -> throw NoWhenBranchMatchedException()
            }

            // The opponent stays null only when the id was found already stored.
            if (notificationChatOpponent != null) {
                return@fromCallable Optional.of(notificationChatOpponent!! to isCanSendMessage)
            }

            return@fromCallable Optional.empty<Pair<NotificationChatOpponent, Boolean>>()
        }
    }

    /**
     * Builds and shows the notification for a new message. Driver messages may be suppressed by a
     * user preference, while every other opponent kind is always shown.
     */
    private fun handleNotification(
        chatMessageResponse: ChatMessageResponse,
        notificationChatOpponent: NotificationChatOpponent,
        isCanSendMessage: Boolean
    ): Completable {
        return Completable.fromAction {
            if (notificationChatOpponent is NotificationChatOpponent.Driver && !isNotifyDriverIncomingMessage()) {
                return@fromAction
            }

            val notificationChatMessage = chatMessageResponse.toNotificationChatMessage(notificationChatOpponent, isCanSendMessage)
            // The broadcast is sent before the sound plays; both happen only when the driver check
            // above did not return early.
            sendBroadcastShowNotification(notificationChatMessage)
            playIncomingMessageSound()
        }
    }

    // Stores only those history messages that are not in the database yet
    private fun handleClientHistoryMessages(chatClientHistoryMessagesResponse: ChatClientHistoryMessagesResponse): Completable {
        return Completable.fromAction {
            // History rows are keyed by user, client record and order, and these same three values
            // scope the existence queries below.
            val clientId = userSource.getUser().id
            val orderId = chatClientHistoryMessagesResponse.orderId
            // dispatcherId holds the id of the local client record resolved from the response's
            // client name and remote id.
            val dispatcherId = clientDao.getClientInstance(chatClientHistoryMessagesResponse.client.name, chatClientHistoryMessagesResponse.client.remoteId).id

            // Incoming and outgoing messages go to different tables, so each direction gets its
            // own query and insert.
            val incomingMessages = chatClientHistoryMessagesResponse.messages.filter { it.isIncoming }

            if (incomingMessages.isNotEmpty()) {
                val incomingMessagesId = incomingMessages.map { it.id }

                synchronized(chatClientDao) {
                    // Only remote ids from this batch that are already stored are read back.
                    // Example: incoming ids 5, 6 and 7 with 6 stored gives rows for 5 and 7.
                    val messagesFromDatabase = chatClientDao.getIncomingMessages(clientId, dispatcherId, orderId, incomingMessagesId).map { it.remoteId }
                    val messagesToInsert = incomingMessages
                        .filter { !messagesFromDatabase.contains(it.id) }
                        .map { it.toClientIncomingMessageEntity(clientId, dispatcherId, orderId) }

                    // When every message is already stored, no insert call is made.
                    if (messagesToInsert.isNotEmpty()) {
                        chatClientDao.insertIncomingMessages(messagesToInsert)
                    }
                }
            }

            val outcomingMessages = chatClientHistoryMessagesResponse.messages.filter { !it.isIncoming }

            if (outcomingMessages.isNotEmpty()) {
                val outcomingMessagesId = outcomingMessages.map { it.id }

                // The monitor is taken again on its own, so another thread may run between the
                // incoming and outgoing steps.
                synchronized(chatClientDao) {
                    val messagesFromDatabase = chatClientDao.getOutComingMessages(clientId, dispatcherId, orderId, outcomingMessagesId).map { it.remoteId }
                    val messagesToInsert = outcomingMessages
                        .filter { !messagesFromDatabase.contains(it.id) }
                        .map { it.toClientOutComingMessageEntity(clientId, dispatcherId, orderId) }

                    if (messagesToInsert.isNotEmpty()) {
                        chatClientDao.insertOutComingMessages(messagesToInsert)
                    }
                }
            }
        }
    }

    /**
     * Consulted only for driver messages.
     */
    private fun isNotifyDriverIncomingMessage(): Boolean {
        return Preferences.isNotificationNewMessage()
    }

    private fun sendBroadcastShowNotification(notificationChatMessage: NotificationChatMessage) {
        // The receiver reads the message from the extra named in this file, and setPackage limits
        // delivery to this app's own package. An ordered broadcast reaches receivers one at a time
        // by priority, and any of them may stop it going further.
        val intent = Intent("BROADCAST_CHAT_ACTION")
        intent.setPackage(context.packageName)
        intent.putExtra("BROADCAST_CHAT_ARGUMENT", notificationChatMessage)
        context.sendOrderedBroadcast(intent, null)
    }

    private fun playIncomingMessageSound() {
        // Played through the shared SoundWrapper instance each time a notification is broadcast.
        SoundWrapper.getInstance().playEvent(SoundEvents.Message)
    }
}
