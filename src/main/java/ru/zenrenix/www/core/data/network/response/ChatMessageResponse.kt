/*
 * Holds a chat message, who sent it, and an order id that may be null.
 */
package ru.zenrenix.www.core.data.network.response

data class ChatMessageResponse(
    val id: Int,
    val text: String,
    val opponent: ChatResponseOpponent,
    val orderId: Long?
)
