/*
 * Turns a batch of operator outgoing message entities into a Completable that writes them through
 * the delegate's chatOperatorDao.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import ru.zenrenix.www.core.data.database.entity.OperatorsOutComingMessageEntity

internal class ChatMigrationDelegateLoadOperatorsOutComingMessagesInsert(
	private val delegate: ChatMigrationDelegate
) : Function<List<OperatorsOutComingMessageEntity>, CompletableSource> {
	override fun apply(list: List<OperatorsOutComingMessageEntity>): CompletableSource {
		// The insert runs only on subscription, and a DAO exception surfaces as onError.
		return Completable.fromAction { delegate.chatOperatorDao.insertOutComingMessages(list) }
	}
}
