/*
 * A stateless RxJava predicate that passes only non-empty message lists, so later steps such as
 * the insert are skipped when nothing was loaded.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import io.reactivex.functions.Predicate
import ru.zenrenix.www.core.data.database.entity.SystemIncomingMessageEntity

internal object ChatMigrationDelegateLoadSystemMessagesNotEmpty : Predicate<List<SystemIncomingMessageEntity>> {

    override fun test(t: List<SystemIncomingMessageEntity>) = t.isNotEmpty()
}
