/*
 * Runs when its Completable is subscribed, writing the given outgoing driver message entities
 * through the chatDriverDao of the delegate held by the insert callback.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import io.reactivex.functions.Action
import ru.zenrenix.www.core.data.database.entity.DriverOutComingMessageEntity

internal class ChatMigrationDelegateLoadDriverOutComingMessagesInsertAction(
    private val insert: ChatMigrationDelegateLoadDriverOutComingMessagesInsert,
    private val messages: List<DriverOutComingMessageEntity>
) : Action {

    override fun run() {
        insert.delegate.chatDriverDao.insertOutComingMessages(messages)
    }
}
