/*
 * Converts operators' outgoing-message entities from an RxJava stream into domain outgoing chat
 * messages, one per entity, in order.
 */
package ru.zenrenix.www.chat.data.databasesource

import io.reactivex.functions.Function
import ru.zenrenix.www.chat.domain.ChatMessage
import ru.zenrenix.www.core.data.database.entity.OperatorsOutComingMessageEntity

internal object ChatDatabaseSourceImplGetOperatorsMessagesOutComingMapper :
    Function<List<OperatorsOutComingMessageEntity>, List<ChatMessage.ChatOutComingMessage>> {

    override fun apply(list: List<OperatorsOutComingMessageEntity>): List<ChatMessage.ChatOutComingMessage> {
        // Each entity receives the same constant true flag.
        return list.map { entity -> entity.toChatOutComingMessage(true) }
    }
}
