/*
 * Filter for loadOperatorIncomingMessages. An empty list yields an empty Maybe, which completes
 * the step without touching the DAO.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import io.reactivex.functions.Predicate

import ru.zenrenix.www.core.data.database.entity.OperatorIncomingMessageEntity

internal object OldChatMigrationDelegateLoadOperatorIncomingMessagesNotEmpty : Predicate<List<OperatorIncomingMessageEntity>> {

    override fun test(it: List<OperatorIncomingMessageEntity>): Boolean {
        return it.isNotEmpty()
    }
}
