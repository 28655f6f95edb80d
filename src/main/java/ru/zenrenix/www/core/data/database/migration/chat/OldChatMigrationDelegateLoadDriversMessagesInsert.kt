/*
 * Insert step for loadDriversMessages. It wraps the write of outgoing all-drivers entities into
 * chatDriversDao in a Completable, so the DAO call runs at subscription, after the reader and the
 * emptiness check.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

import ru.zenrenix.www.core.data.database.entity.DriversOutComingMessageEntity

internal class OldChatMigrationDelegateLoadDriversMessagesInsert(
    private val delegate: OldChatMigrationDelegate
) : Function<List<DriversOutComingMessageEntity>, CompletableSource> {

    override fun apply(it: List<DriversOutComingMessageEntity>): CompletableSource {
        return Completable.fromAction {
            val dao = delegate.chatDriversDao
            dao.insertOutComingMessages(it)
        }
    }
}
