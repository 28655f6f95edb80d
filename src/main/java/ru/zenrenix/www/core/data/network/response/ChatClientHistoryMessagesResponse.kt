/*
 * Groups one client's history messages with their order id and the client's name and remote id.
 */
package ru.zenrenix.www.core.data.network.response

data class ChatClientHistoryMessagesResponse(
    val client: ChatResponseOpponent.Client,
    val orderId: Long,
    val messages: List<ChatClientHistoryMessageResponse>
)
