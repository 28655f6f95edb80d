/*
 * Wraps a list of system incoming messages in a Completable that writes them through the
 * delegate's chatSystemDao when subscribed, so it can serve as a completable-returning step in an
 * RxJava chain.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import ru.zenrenix.www.core.data.database.entity.SystemIncomingMessageEntity

internal class ChatMigrationDelegateLoadSystemMessagesInsert(
    private val delegate: ChatMigrationDelegate
) : Function<List<SystemIncomingMessageEntity>, CompletableSource> {

    override fun apply(messages: List<SystemIncomingMessageEntity>): CompletableSource {
        // fromAction defers the insert until subscription, and an exception from the DAO reaches
        // subscribers as onError.
        return Completable.fromAction {
            delegate.chatSystemDao.insertIncomingMessages(messages)
        }
    }
}
