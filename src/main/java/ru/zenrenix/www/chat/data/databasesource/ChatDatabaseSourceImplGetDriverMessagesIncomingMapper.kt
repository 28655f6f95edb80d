/*
 * Converts driver incoming-message relations from an RxJava stream into domain incoming chat
 * messages, one per input.
 */
package ru.zenrenix.www.chat.data.databasesource

import io.reactivex.functions.Function
import ru.zenrenix.www.chat.domain.ChatMessage
import ru.zenrenix.www.core.data.database.relation.DriverIncomingMessageRelation

internal object ChatDatabaseSourceImplGetDriverMessagesIncomingMapper :
    Function<List<DriverIncomingMessageRelation>, List<ChatMessage.ChatIncomingMessage>> {

    override fun apply(list: List<DriverIncomingMessageRelation>): List<ChatMessage.ChatIncomingMessage> {
        // Order and size are kept, so an empty list gives an empty list.
        return list.map { it.toChatIncomingMessage() }
    }
}
