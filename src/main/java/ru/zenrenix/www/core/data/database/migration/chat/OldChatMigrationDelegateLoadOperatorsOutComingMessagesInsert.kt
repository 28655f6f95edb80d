/*
 * Insert step for loadOperatorsOutComingMessages. It shares chatOperatorDao with the incoming step
 * but calls insertOutComingMessages, and the write runs only after the incoming insert has
 * completed, because the delegate chains the two with andThen.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

import ru.zenrenix.www.core.data.database.entity.OperatorsOutComingMessageEntity

internal class OldChatMigrationDelegateLoadOperatorsOutComingMessagesInsert(
    private val delegate: OldChatMigrationDelegate
) : Function<List<OperatorsOutComingMessageEntity>, CompletableSource> {

    override fun apply(it: List<OperatorsOutComingMessageEntity>): CompletableSource {
        return Completable.fromAction {
            val dao = delegate.chatOperatorDao
            dao.insertOutComingMessages(it)
        }
    }
}
