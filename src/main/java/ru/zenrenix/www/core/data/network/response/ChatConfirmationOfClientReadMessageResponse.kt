/*
 * Reports, as one integer, the largest id among messages the client has read.
 */
package ru.zenrenix.www.core.data.network.response

data class ChatConfirmationOfClientReadMessageResponse(
    val maxReadMessageId: Int
)
