/*
 * A predicate that passes a driver message list only if it has at least one entry, so empty
 * batches can be filtered out before an insert.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import io.reactivex.functions.Predicate
import ru.zenrenix.www.core.data.database.entity.DriversOutComingMessageEntity

internal object ChatMigrationDelegateLoadDriversMessagesNotEmpty : Predicate<List<DriversOutComingMessageEntity>> {
	override fun test(t: List<DriversOutComingMessageEntity>): Boolean {
		return t.isNotEmpty()
	}
}
