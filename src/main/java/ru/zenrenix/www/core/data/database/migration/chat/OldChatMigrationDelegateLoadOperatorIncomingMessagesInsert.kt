/*
 * Insert step for loadOperatorIncomingMessages. It returns a Completable that writes the incoming
 * operator entities through chatOperatorDao.insertIncomingMessages, and the write waits until the
 * chain subscribes to it after the non-empty filter.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

import ru.zenrenix.www.core.data.database.entity.OperatorIncomingMessageEntity

internal class OldChatMigrationDelegateLoadOperatorIncomingMessagesInsert(
    private val delegate: OldChatMigrationDelegate
) : Function<List<OperatorIncomingMessageEntity>, CompletableSource> {

    override fun apply(it: List<OperatorIncomingMessageEntity>): CompletableSource {
        return Completable.fromAction {
            val dao = delegate.chatOperatorDao
            dao.insertIncomingMessages(it)
        }
    }
}
