/*
 * Maps system incoming-message entities to domain messages, widened to the general message type,
 * one per entity in input order.
 */
package ru.zenrenix.www.chat.data.databasesource

import io.reactivex.functions.Function
import ru.zenrenix.www.chat.domain.ChatMessage
import ru.zenrenix.www.core.data.database.entity.SystemIncomingMessageEntity

internal object ChatDatabaseSourceImplGetSystemMessagesMapper : Function<List<SystemIncomingMessageEntity>, List<ChatMessage>> {

    override fun apply(it: List<SystemIncomingMessageEntity>): List<ChatMessage> {
        // An empty input list yields an empty result.
        return it.map { entity -> entity.toChatIncomingMessage() }
    }
}
