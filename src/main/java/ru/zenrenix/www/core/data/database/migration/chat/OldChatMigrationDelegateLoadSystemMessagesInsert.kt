/*
 * Insert step for loadSystemMessages, the first write of handleUserChat. It returns a Completable
 * that stores system entities through chatSystemDao, and an error from it stops every later
 * migration step.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

import ru.zenrenix.www.core.data.database.entity.SystemIncomingMessageEntity

internal class OldChatMigrationDelegateLoadSystemMessagesInsert(
    private val delegate: OldChatMigrationDelegate
) : Function<List<SystemIncomingMessageEntity>, CompletableSource> {

    override fun apply(it: List<SystemIncomingMessageEntity>): CompletableSource {
        return Completable.fromAction {
            val dao = delegate.chatSystemDao
            dao.insertIncomingMessages(it)
        }
    }
}
