/*
 * Routes each chat operation to the local database, the network or preferences depending on the
 * ChatOpponent subtype given. Every database call is scoped to the current user's id, read once
 * when the repository is built. Client chats first pull messages from the network and then stream
 * them from the database, and marking messages read updates the database before telling the
 * server. An opponent type a method has no branch for raises IllegalStateException.
 */
package ru.zenrenix.www.chat.data

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import ru.zenrenix.www.chat.data.databasesource.ChatDatabaseSource
import ru.zenrenix.www.chat.data.networksource.ChatNetworkSource
import ru.zenrenix.www.chat.data.preferencesource.ChatPreferenceSource
import ru.zenrenix.www.chat.domain.ChatMessage
import ru.zenrenix.www.chat.domain.ChatOpponent
import ru.zenrenix.www.core.data.usersource.UserSource

/**
 * Message of the IllegalStateException thrown when an operation gets an opponent type it has no
 * branch for.
 */
private const val CHAT_REPOSITORY_OPPONENT_EXCEPTION = "CHAT_REPOSITORY_OPPONENT_EXCEPTION"

class ChatRepositoryImpl @Inject constructor(
    userSource: UserSource,
    private val preferenceSource: ChatPreferenceSource,
    private val databaseSource: ChatDatabaseSource,
    private val networkSource: ChatNetworkSource
) : ChatRepository {

    /**
     * Read once at construction; every query and write below uses this id for the repository's
     * lifetime.
     */
    private val userId = userSource.getUser().id

    override fun getMessages(
        chatOpponent: ChatOpponent,
        orderId: Long?
    ): Observable<List<ChatMessage>> = when (chatOpponent) {
        is ChatOpponent.System -> databaseSource.getSystemMessages(userId)
        is ChatOpponent.Operators -> databaseSource.getOperatorsMessages(userId)
        is ChatOpponent.Drivers -> databaseSource.getDriversMessages(userId)
        is ChatOpponent.Driver -> databaseSource.getDriverMessages(userId, chatOpponent.id)
        is ChatOpponent.Client -> networkSource.getClientMessages(chatOpponent.remoteId)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .andThen(databaseSource.getClientMessages(userId, chatOpponent.id, requireNotNull(orderId)))
    }

    /**
     * The local update runs first, and the deferred network call is built only after it completes,
     * so a database error never reaches the server. The server gets only the remoteId of the
     * newest message by date; dates 5, 9, 7 send the one dated 9. The list must be non-empty and
     * that remoteId non-null, and Drivers falls to else and throws.
     */
    override fun setMessagesIsRead(
        incomingMessages: List<ChatMessage.ChatIncomingMessage>,
        chatOpponent: ChatOpponent,
        orderId: Long?
    ): Completable =
        when (chatOpponent) {
            is ChatOpponent.System -> databaseSource.setSystemMessagesIsRead(
                userId,
                incomingMessages
            )
            is ChatOpponent.Operators -> databaseSource.setOperatorMessagesIsRead(
                userId,
                incomingMessages
            )
            is ChatOpponent.Driver -> databaseSource.setDriverMessagesIsRead(
                userId,
                chatOpponent.id,
                incomingMessages
            )
            is ChatOpponent.Client -> databaseSource.setClientMessagesIsRead(
                userId,
                chatOpponent.id,
                requireNotNull(orderId),
                incomingMessages
            )
            else -> throw IllegalStateException(CHAT_REPOSITORY_OPPONENT_EXCEPTION)
        }.andThen(Completable.defer {
            //Set status is read on remote server if local database does not have exception!
            networkSource.setMessagesStatusIsRead(
                requireNotNull(incomingMessages.sortedBy { it.date }.last().remoteId)
            ).subscribeOn(AndroidSchedulers.mainThread())
        })

    /**
     * Stores the outgoing message locally only; System falls to else and throws
     * IllegalStateException at call time.
     */
    override fun sendMessage(
        outComingMessage: ChatMessage.ChatOutComingMessage,
        chatOpponent: ChatOpponent,
        orderId: Long?
    ): Completable =
        when (chatOpponent) {
            is ChatOpponent.Operators -> databaseSource.insertOperatorsMessage(userId, outComingMessage)
            is ChatOpponent.Drivers -> databaseSource.insertDriversMessage(userId, outComingMessage)
            is ChatOpponent.Driver -> databaseSource.insertDriverMessage(
                userId,
                chatOpponent.id,
                outComingMessage
            )
            is ChatOpponent.Client -> databaseSource.insertClientMessage(
                userId,
                chatOpponent.id,
                requireNotNull(orderId),
                outComingMessage
            )
            else -> throw IllegalStateException(CHAT_REPOSITORY_OPPONENT_EXCEPTION)
        }

    /**
     * The when covers all five opponent types with no else branch and deletes only from the local
     * database.
     */
    override fun deleteMessages(messages: List<ChatMessage>, chatOpponent: ChatOpponent, orderId: Long?): Completable =
        when (chatOpponent) {
            is ChatOpponent.System -> databaseSource.deleteSystemMessages(userId, messages)
            is ChatOpponent.Operators -> databaseSource.deleteOperatorsMessages(userId, messages)
            is ChatOpponent.Drivers -> databaseSource.deleteDriversMessages(userId, messages)
            is ChatOpponent.Driver -> databaseSource.deleteDriverMessages(
                userId,
                chatOpponent.id,
                messages
            )
            is ChatOpponent.Client -> databaseSource.deleteClientMessages(
                userId,
                chatOpponent.id,
                requireNotNull(orderId),
                messages
            )
        }

    /**
     * The mute flag lives in preferences only and is read and written synchronously.
     */
    override fun isDriverIncomingMessageMute(): Boolean =
        preferenceSource.isDriverIncomingMessageMute()

    override fun setDriverIncomingMessageMute(notify: Boolean) =
        preferenceSource.setDriverIncomingMessageMute(notify)
}
