/*
 * Filter for loadSystemMessages. A system chat with no non-null messages gives an empty list,
 * which this rejects.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import io.reactivex.functions.Predicate

import ru.zenrenix.www.core.data.database.entity.SystemIncomingMessageEntity

internal object OldChatMigrationDelegateLoadSystemMessagesNotEmpty : Predicate<List<SystemIncomingMessageEntity>> {

    override fun test(it: List<SystemIncomingMessageEntity>): Boolean {
        return it.isNotEmpty()
    }
}
