/*
 * Maps every non-null chat message, incoming or not, to a system incoming entity for userId;
 * unlike the other readers it applies no incoming or name filter.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import java.util.concurrent.Callable
import ru.zenrenix.www.Storage.DriverMessage.Chat
import ru.zenrenix.www.core.data.database.entity.SystemIncomingMessageEntity

internal class ChatMigrationDelegateLoadSystemMessagesReader(
	private val chat: Chat,
	private val userId: Long
) : Callable<List<SystemIncomingMessageEntity>> {
	@Throws(IllegalAccessException::class, NoSuchFieldException::class)
	override fun call(): List<SystemIncomingMessageEntity> {
		return chat.filterNotNull()
			.map { it.toSystemIncomingMessageEntity(userId) }
	}
}
