/*
 * Produces the operator names used to run one incoming-message insert per operator.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import java.util.concurrent.Callable
import ru.zenrenix.www.Storage.DriverMessage.Chat

internal class ChatMigrationDelegateLoadOperatorIncomingMessagesNameReader(
	private val chat: Chat
) : Callable<List<String?>> {
	// Distinct, non-blank operator names found in the chat
	override fun call(): List<String?> {
		// distinctBy runs before the blank check, so null and blank names each collapse to one
		// entry before being removed.
		return chat.filterNotNull()
			.distinctBy { it.name }
			.map { it.name }
			.filter { !it.isNullOrBlank() }
	}
}
