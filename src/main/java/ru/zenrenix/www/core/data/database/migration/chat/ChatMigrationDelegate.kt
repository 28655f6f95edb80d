/*
 * Copies a user's stored chat history into local database tables, split by sender kind.
 * handleUserChat resolves the user's local id, then chains the system, operator, all-drivers and
 * per-driver loads with andThen. Each load starts only after the previous one completes, and an
 * error stops the rest. Each load reads its chat inside fromCallable, may skip empty results
 * through a Maybe filter, and inserts through a DAO. Nothing runs until the returned Completable
 * is subscribed.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import android.content.Context
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import ru.zenrenix.www.Storage.DriverMessage.Chat
import ru.zenrenix.www.Storage.DriverMessage.ChatList
import ru.zenrenix.www.Storage.DriverMessage.SenderKind
import ru.zenrenix.www.core.data.database.dao.DriverDao
import ru.zenrenix.www.core.data.database.dao.OperatorDao
import ru.zenrenix.www.core.data.database.dao.UserDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriverDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriversDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatOperatorDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatSystemDao

/**
 * The DAO fields are internal so that callback classes in this package, such as the out-coming
 * insert action, can reach them through the delegate.
 */
class ChatMigrationDelegate(
    private val context: Context,
    internal val chatSystemDao: ChatSystemDao,
    internal val chatOperatorDao: ChatOperatorDao,
    internal val chatDriversDao: ChatDriversDao,
    internal val chatDriverDao: ChatDriverDao,
    internal val operatorDao: OperatorDao,
    internal val driverDao: DriverDao,
    private val userDao: UserDao
) {
    /**
     * The remote id is first turned into the local user row id, which every load receives; if that
     * lookup throws, the Completable errors before any chat is read.
     */
    fun handleUserChat(userRemoteId: Int, chatList: ChatList): Completable {
        return Single
            .fromCallable { userDao.getUserInstance(userRemoteId).id }
            .flatMapCompletable { userLocalId ->
                loadSystemMessages(
                    userId = userLocalId,
                    systemChat = chatList.getOrCreateByKind(context, SenderKind.system)
                )
                    .andThen(
                        loadOperatorsMessages(
                            userId = userLocalId,
                            dispChat = chatList.getOrCreateByKind(context, SenderKind.disp)
                        )
                    )
                    .andThen(
                        loadDriversMessages(
                            userId = userLocalId,
                            allChat = chatList.getOrCreateByKind(context, SenderKind.all)
                        )
                    )
                    .andThen(
                        loadDriverMessages(
                            userId = userLocalId,
                            chatList = chatList
                        )
                    )
            }
    }

    /**
     * filter turns the Single into a Maybe, so when the predicate rejects the read result,
     * flatMapCompletable completes without inserting anything.
     */
    private fun loadSystemMessages(userId: Long, systemChat: Chat): Completable {
        return Single
            .fromCallable(ChatMigrationDelegateLoadSystemMessagesReader(systemChat, userId))
            .filter(ChatMigrationDelegateLoadSystemMessagesNotEmpty)
            .flatMapCompletable(ChatMigrationDelegateLoadSystemMessagesInsert(this))
    }

    /**
     * Incoming dispatcher messages are written before outgoing ones, and both use the chat
     * obtained for SenderKind.disp.
     */
    private fun loadOperatorsMessages(userId: Long, dispChat: Chat): Completable {
        return loadOperatorIncomingMessages(
            userId = userId,
            dispChat = dispChat
        ).andThen(
            loadOperatorsOutComingMessages(
                userId = userId,
                dispChat = dispChat
            )
        )
    }

    /**
     * Unlike the other loads, this one streams the read result as an Observable and runs one
     * insert Completable per emitted item, completing after all of them.
     */
    private fun loadOperatorIncomingMessages(userId: Long, dispChat: Chat): Completable {
        return Single
            .fromCallable(ChatMigrationDelegateLoadOperatorIncomingMessagesNameReader(dispChat))
            .flatMapObservable(ChatMigrationDelegateLoadOperatorIncomingMessagesNameStream)
            .flatMapCompletable(ChatMigrationDelegateLoadOperatorIncomingMessagesInsert(this, dispChat, userId))
    }

    private fun loadOperatorsOutComingMessages(userId: Long, dispChat: Chat): Completable {
        return Single
            .fromCallable(ChatMigrationDelegateLoadOperatorsOutComingMessagesReader(dispChat, userId))
            .filter(ChatMigrationDelegateLoadOperatorsOutComingMessagesNotEmpty)
            .flatMapCompletable(ChatMigrationDelegateLoadOperatorsOutComingMessagesInsert(this))
    }

    private fun loadDriversMessages(userId: Long, allChat: Chat): Completable {
        return Single
            .fromCallable(ChatMigrationDelegateLoadDriversMessagesReader(allChat, userId))
            .filter(ChatMigrationDelegateLoadDriversMessagesNotEmpty)
            .flatMapCompletable(ChatMigrationDelegateLoadDriversMessagesInsert(this))
    }

    /**
     * Each matching chat gets its driver's local id from driverDao by sender name, and then its
     * messages are inserted; this completes only after every chat's inserts complete, and one
     * failure errors the whole Completable.
     */
    private fun loadDriverMessages(userId: Long, chatList: ChatList): Completable {
        return Single
            .fromCallable {
                // Only chats with a driver that has a non-blank sender name
                chatList.filterNotNull().filter {
                    // A driver chat whose senderName is null or "  " is dropped, because the Elvis
                    // operator falls back to false.
                    it.opponent.isDriver && it.opponent.senderName?.isNotBlank() ?: false
                }
            }
            .flatMapObservable { Observable.fromIterable(it) }
            .flatMapCompletable { driverChat ->
                Single
                    .fromCallable { driverDao.getDriverInstance(requireNotNull(driverChat.opponent.senderName)).id }
                    .flatMapCompletable { driverId ->
                        loadDriverIncomingMessages(driverChat, driverId, userId)
                            .andThen(loadDriverOutComingMessages(driverChat, driverId, userId))
                    }
            }
    }

    /**
     * Splits the chat by the incoming flag: for a chat with 3 incoming and 2 outgoing messages,
     * this inserts 3 entities and loadDriverOutComingMessages inserts the other 2.
     */
    internal fun loadDriverIncomingMessages(
        driverChat: Chat,
        driverId: Long,
        userId: Long
    ): Completable {
        return Single
            .fromCallable {
                // Null entries are removed before mapping; if no incoming message remains, the
                // empty-list filter skips the insert call.
                driverChat.filterNotNull().filter { driverMessage ->
                    driverMessage.incoming
                }.map { driverMessage ->
                    driverMessage.toDriverIncomingMessageEntity(driverId, userId)
                }
            }
            .filter { it.isNotEmpty() }
            .flatMapCompletable { Completable.fromAction { chatDriverDao.insertIncomingMessages(it) } }
    }

    internal fun loadDriverOutComingMessages(
        driverChat: Chat,
        driverId: Long,
        userId: Long
    ): Completable {
        return Single
            .fromCallable {
                // Outgoing rows are inserted through a callback class that holds this delegate
                // instead of a lambda; an empty list skips it.
                driverChat.filterNotNull().filter { driverMessage ->
                    !driverMessage.incoming
                }.map { driverMessage ->
                    driverMessage.toDriverOutComingMessageEntity(driverId, userId)
                }
            }
            .filter { it.isNotEmpty() }
            .flatMapCompletable(ChatMigrationDelegateLoadDriverOutComingMessagesInsert(this))
    }
}
