/*
 * Filter for loadOperatorsOutComingMessages. It lets through only lists with at least one entity,
 * so no empty insert is issued.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import io.reactivex.functions.Predicate

import ru.zenrenix.www.core.data.database.entity.OperatorsOutComingMessageEntity

internal object OldChatMigrationDelegateLoadOperatorsOutComingMessagesNotEmpty : Predicate<List<OperatorsOutComingMessageEntity>> {

    override fun test(it: List<OperatorsOutComingMessageEntity>): Boolean {
        return it.isNotEmpty()
    }
}
