/*
 * Insert step for loadDriverOutComingMessages. Given the non-empty list of outgoing driver
 * entities, it returns a Completable that writes them through the delegate's chatDriverDao, so the
 * write happens only when the chain subscribes to it.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

import ru.zenrenix.www.core.data.database.entity.DriverOutComingMessageEntity

internal class OldChatMigrationDelegateLoadDriverOutComingMessagesInsert(
    private val delegate: OldChatMigrationDelegate
) : Function<List<DriverOutComingMessageEntity>, CompletableSource> {

    override fun apply(it: List<DriverOutComingMessageEntity>): CompletableSource {
        return Completable.fromAction {
            val dao = delegate.chatDriverDao
            dao.insertOutComingMessages(it)
        }
    }
}
