/*
 * Maps a loaded list of driver outgoing messages to a lazy Completable whose work is handed to a
 * separate action object.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import ru.zenrenix.www.core.data.database.entity.DriverOutComingMessageEntity

internal class ChatMigrationDelegateLoadDriverOutComingMessagesInsert(
	val delegate: ChatMigrationDelegate
) : Function<List<DriverOutComingMessageEntity>, CompletableSource> {
	override fun apply(
		t: List<DriverOutComingMessageEntity>
	): CompletableSource {
		// The action gets this mapper and the list, and runs only when the Completable is
		// subscribed.
		return Completable.fromAction(ChatMigrationDelegateLoadDriverOutComingMessagesInsertAction(this, t))
	}
}
