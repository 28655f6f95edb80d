/*
 * Combines two RxJava list results, the operators' incoming and outgoing messages, into a single
 * list of domain messages.
 */
package ru.zenrenix.www.chat.data.databasesource

import io.reactivex.functions.BiFunction
import ru.zenrenix.www.chat.domain.ChatMessage

internal object ChatDatabaseSourceImplGetOperatorsMessagesJoin :
    BiFunction<List<ChatMessage.ChatIncomingMessage>, List<ChatMessage.ChatOutComingMessage>, List<ChatMessage>> {

    override fun apply(
        incomingMessages: List<ChatMessage.ChatIncomingMessage>,
        outComingMessages: List<ChatMessage.ChatOutComingMessage>
    ): List<ChatMessage> {
        // Incoming messages come first, then outgoing, without sorting or merging duplicates: 1
        // incoming plus 4 outgoing give 5, with the incoming one at index 0.
        val list = mutableListOf<ChatMessage>()
        list.addAll(incomingMessages)
        list.addAll(outComingMessages)

        return list
    }
}
