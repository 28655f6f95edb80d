/*
 * Filter for loadDriversMessages. It passes only non-empty entity lists, so an empty chat produces
 * an empty Maybe and no insert.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import io.reactivex.functions.Predicate

import ru.zenrenix.www.core.data.database.entity.DriversOutComingMessageEntity

internal object OldChatMigrationDelegateLoadDriversMessagesNotEmpty : Predicate<List<DriversOutComingMessageEntity>> {

    override fun test(it: List<DriversOutComingMessageEntity>): Boolean {
        return it.isNotEmpty()
    }
}
