/*
 * Converts driver outgoing-message entities from an RxJava stream into domain outgoing chat
 * messages, one per entity, keeping their order.
 */
package ru.zenrenix.www.chat.data.databasesource

import io.reactivex.functions.Function
import ru.zenrenix.www.chat.domain.ChatMessage
import ru.zenrenix.www.core.data.database.entity.DriverOutComingMessageEntity

internal object ChatDatabaseSourceImplGetDriverMessagesOutComingMapper :
    Function<List<DriverOutComingMessageEntity>, List<ChatMessage.ChatOutComingMessage>> {

    override fun apply(list: List<DriverOutComingMessageEntity>): List<ChatMessage.ChatOutComingMessage> {
        // Each entity is passed the same constant true flag.
        return list.map { entity -> entity.toChatOutComingMessage(true) }
    }
}
