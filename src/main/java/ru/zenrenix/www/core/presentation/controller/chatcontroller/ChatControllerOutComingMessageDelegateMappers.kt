/*
 * Maps client chat history items into stored incoming or outgoing entities. The server's date,
 * read flag and delivery flag are kept, instead of the local time and unread defaults used for
 * live messages.
 */
package ru.zenrenix.www.core.presentation.controller.chatcontroller

import ru.zenrenix.www.core.data.database.entity.ClientIncomingMessageEntity
import ru.zenrenix.www.core.data.database.entity.ClientOutComingMessageEntity
import ru.zenrenix.www.core.data.network.response.ChatClientHistoryMessageResponse

/**
 * orderId comes from the caller, not from the response, and the history date becomes receiveDate.
 */
fun ChatClientHistoryMessageResponse.toClientIncomingMessageEntity(
    userId: Long,
    clientId: Long,
    orderId: Long
): ClientIncomingMessageEntity {
    return ClientIncomingMessageEntity(
        receiveDate = date,
        text = text,
        isRead = isRead,
        orderId = orderId,
        remoteId = id,
        userId = userId,
        clientId = clientId
    )
}

/**
 * Reads the same fields as the incoming mapper, stores date as sendDate and adds isDelivered.
 */
fun ChatClientHistoryMessageResponse.toClientOutComingMessageEntity(
    userId: Long,
    clientId: Long,
    orderId: Long
): ClientOutComingMessageEntity {
    return ClientOutComingMessageEntity(
        sendDate = date,
        text = text,
        isDelivered = isDelivered,
        isRead = isRead,
        orderId = orderId,
        remoteId = id,
        userId = userId,
        clientId = clientId
    )
}
