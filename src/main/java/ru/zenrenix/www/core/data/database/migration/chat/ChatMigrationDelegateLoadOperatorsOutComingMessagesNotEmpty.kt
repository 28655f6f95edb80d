/*
 * A predicate that passes an operator outgoing message list only when it is non-empty, letting a
 * stream skip empty batches.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import io.reactivex.functions.Predicate
import ru.zenrenix.www.core.data.database.entity.OperatorsOutComingMessageEntity

internal object ChatMigrationDelegateLoadOperatorsOutComingMessagesNotEmpty
	: Predicate<List<OperatorsOutComingMessageEntity>> {
	override fun test(t: List<OperatorsOutComingMessageEntity>): Boolean {
		return t.isNotEmpty()
	}
}
