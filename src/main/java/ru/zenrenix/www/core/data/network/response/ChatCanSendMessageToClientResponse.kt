/*
 * Holds one flag saying whether a message may be sent to the client.
 */
package ru.zenrenix.www.core.data.network.response

data class ChatCanSendMessageToClientResponse(
    val isCanSendMessage: Boolean
)
