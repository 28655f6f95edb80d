/*
 * Turns a batch of driver outgoing message entities into a Completable that writes them through
 * the delegate's chatDriversDao.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import ru.zenrenix.www.core.data.database.entity.DriversOutComingMessageEntity

internal class ChatMigrationDelegateLoadDriversMessagesInsert(
	private val delegate: ChatMigrationDelegate
) : Function<List<DriversOutComingMessageEntity>, CompletableSource> {
	override fun apply(list: List<DriversOutComingMessageEntity>): CompletableSource {
		// Nothing is written until subscription, and an exception from the DAO becomes the
		// Completable's error.
		return Completable.fromAction {
			delegate
				.chatDriversDao
				.insertOutComingMessages(list)
		}
	}
}
