/*
 * Reads the chat and builds operator outgoing entities from it, as a Callable source for the
 * migration stream.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import java.util.concurrent.Callable
import ru.zenrenix.www.Storage.DriverMessage.Chat
import ru.zenrenix.www.core.data.database.entity.OperatorsOutComingMessageEntity

internal class ChatMigrationDelegateLoadOperatorsOutComingMessagesReader(
	private val chat: Chat,
	private val userId: Long
) : Callable<List<OperatorsOutComingMessageEntity>> {
	@Throws(IllegalAccessException::class, NoSuchFieldException::class)
	override fun call(): List<OperatorsOutComingMessageEntity> {
		// Nulls are dropped and only messages with incoming false are mapped with userId; a chat
		// with no such messages yields an empty list.
		return chat.filterNotNull()
			.filter { !it.incoming }
			.map { it.toOperatorOutComingMessageEntity(userId) }
	}
}
