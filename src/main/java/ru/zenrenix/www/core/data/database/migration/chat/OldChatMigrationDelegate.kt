/*
 * Copies messages from the older chat storage, a ChatList of Chat objects, into the newer chat
 * tables, split by sender kind, through the DAOs. handleUserChat looks up the local user id, then
 * runs the system, operator, all-drivers and per-driver steps one after another with andThen, so a
 * failure in one step stops the later ones. Each step reads a Chat into a list of entities inside
 * a deferred callable, skips the list if it is empty, and inserts it through the matching DAO. The
 * Reader, NotEmpty and Insert helper classes in this package fill those three roles for several
 * steps and reach the DAOs through the internal fields.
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

private const val OPERATOR_DEFAULT_NAME = "Operator"

/**
 * The DAO fields marked internal are read by the Insert helper classes in this package, and
 * context is only passed on to getOrCreateByKind.
 */
class OldChatMigrationDelegate(
        private val context: Context,
        internal val chatSystemDao: ChatSystemDao,
        internal val chatOperatorDao: ChatOperatorDao,
        internal val chatDriversDao: ChatDriversDao,
        internal val chatDriverDao: ChatDriverDao,
        private val operatorDao: OperatorDao,
        internal val driverDao: DriverDao,
        private val userDao: UserDao
) {

    /**
     * Nothing runs until the returned Completable is subscribed. The three getOrCreateByKind calls
     * are made when the user id arrives, while the chain is being assembled and before any
     * messages are read. Each load reads its messages only when it is subscribed.
     */
    fun handleUserChat(userRemoteId: Int, chatList: ChatList): Completable {
        return Single.fromCallable { userDao.getUserInstance(userRemoteId).id }
                .flatMapCompletable { currentUserId ->
                    loadSystemMessages(currentUserId, chatList.getOrCreateByKind(context, SenderKind.system))
                            .andThen(loadOperatorsMessages(currentUserId, chatList.getOrCreateByKind(context, SenderKind.disp)))
                            .andThen(loadDriversMessages(currentUserId, chatList.getOrCreateByKind(context, SenderKind.all)))
                            .andThen(loadDriverMessages(currentUserId, chatList))
                }
    }

    /**
     * Every non-null message in the system chat becomes an incoming system entity, whatever its
     * incoming flag. With no messages, the filter leaves an empty Maybe and the DAO is not called.
     */
    private fun loadSystemMessages(currentUserId: Long, chat: Chat): Completable {
        return Single.fromCallable(OldChatMigrationDelegateLoadSystemMessagesReader(chat, currentUserId))
                .filter(OldChatMigrationDelegateLoadSystemMessagesNotEmpty)
                .flatMapCompletable(OldChatMigrationDelegateLoadSystemMessagesInsert(this))
    }

    private fun loadOperatorsMessages(currentUserId: Long, chat: Chat): Completable {
        return loadOperatorIncomingMessages(currentUserId, chat)
                .andThen(loadOperatorsOutComingMessages(currentUserId, chat))
    }

    /**
     * Only incoming messages are handled here; outgoing ones go through
     * loadOperatorsOutComingMessages. The operator id is looked up inside the callable, so the
     * lookup happens at subscription, and an error from it fails this step and the rest of the
     * chain.
     */
    private fun loadOperatorIncomingMessages(currentUserId: Long, chat: Chat): Completable {
        return Single.fromCallable {
            val operatorRemoteId = operatorDao.getOperatorInstance("Operator").id
            chat.filterNotNull()
                    .filter { it.incoming }
                    .map { it.toOperatorIncomingMessageEntity(operatorRemoteId, currentUserId) }
        }
                .filter(OldChatMigrationDelegateLoadOperatorIncomingMessagesNotEmpty)
                .flatMapCompletable(OldChatMigrationDelegateLoadOperatorIncomingMessagesInsert(this))
    }

    /**
     * Example: a chat of three messages, two incoming and one not, gives one outgoing entity here
     * and two incoming ones in the step before. The outgoing rows carry only the user id, with no
     * operator id.
     */
    private fun loadOperatorsOutComingMessages(currentUserId: Long, chat: Chat): Completable {
        return Single.fromCallable(OldChatMigrationDelegateLoadOperatorsOutComingMessagesReader(chat, currentUserId))
                .filter(OldChatMigrationDelegateLoadOperatorsOutComingMessagesNotEmpty)
                .flatMapCompletable(OldChatMigrationDelegateLoadOperatorsOutComingMessagesInsert(this))
    }

    /**
     * Only the non-incoming messages of the common drivers chat are migrated; the reader drops the
     * incoming ones in that chat.
     */
    private fun loadDriversMessages(currentUserId: Long, chat: Chat): Completable {
        return Single.fromCallable(OldChatMigrationDelegateLoadDriversMessagesReader(chat, currentUserId))
                .filter(OldChatMigrationDelegateLoadDriversMessagesNotEmpty)
                .flatMapCompletable(OldChatMigrationDelegateLoadDriversMessagesInsert(this))
    }

    /**
     * Handles each chat whose opponent is a driver with a non-blank sender name. It looks up that
     * driver's id by the name, then inserts the incoming messages before the outgoing ones. A chat
     * list with no such chats gives an empty Observable, so this step completes at once.
     */
    private fun loadDriverMessages(currentUserId: Long, chatList: ChatList): Completable {
        return Single.fromCallable { chatList.filterNotNull()
                    .filter { it.opponent.isDriver && !it.opponent.senderName.isNullOrBlank() }
                }
                .flatMapObservable { Observable.fromIterable(it) }
                .flatMapCompletable { chat ->
                    Single.fromCallable { driverDao.getDriverInstance(requireNotNull(chat.opponent.senderName)).id }
                            .flatMapCompletable { currentDriverId ->
                                loadDriverIncomingMessages(chat, currentDriverId, currentUserId)
                                        .andThen(loadDriverOutComingMessages(chat, currentDriverId, currentUserId))
                            }
                }
    }

    /**
     * Each non-null message of the chat goes to exactly one of this method and
     * loadDriverOutComingMessages, split by the incoming flag. Both tag their rows with the driver
     * id and the user id.
     */
    internal fun loadDriverIncomingMessages(chat: Chat, currentDriverId: Long, currentUserId: Long): Completable {
        return Single.fromCallable {
            chat.filterNotNull()
                    .filter { it.incoming }
                    .map { it.toDriverIncomingMessageEntity(currentDriverId, currentUserId) }
        }
                .filter { it.isNotEmpty() }
                .flatMapCompletable { messages -> Completable.fromAction { chatDriverDao.insertIncomingMessages(messages) } }
    }

    internal fun loadDriverOutComingMessages(chat: Chat, currentDriverId: Long, currentUserId: Long): Completable {
        return Single.fromCallable {
            chat.filterNotNull()
                    .filter { !it.incoming }
                    .map { it.toDriverOutComingMessageEntity(currentDriverId, currentUserId) }
        }
                .filter { it.isNotEmpty() }
                .flatMapCompletable(OldChatMigrationDelegateLoadDriverOutComingMessagesInsert(this))
    }
}
