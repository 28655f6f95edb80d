/*
 * Converts operator incoming-message relations from an RxJava stream into domain incoming chat
 * messages, keeping their order and count.
 */
package ru.zenrenix.www.chat.data.databasesource

import io.reactivex.functions.Function
import ru.zenrenix.www.chat.domain.ChatMessage
import ru.zenrenix.www.core.data.database.relation.OperatorIncomingMessageRelation

internal object ChatDatabaseSourceImplGetOperatorsMessagesIncomingMapper :
    Function<List<OperatorIncomingMessageRelation>, List<ChatMessage.ChatIncomingMessage>> {

    override fun apply(list: List<OperatorIncomingMessageRelation>): List<ChatMessage.ChatIncomingMessage> {
        // An empty input list produces an empty output list.
        return list.map { entity -> entity.toChatIncomingMessage() }
    }
}
