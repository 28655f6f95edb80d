/*
 * Converts a received chat message response into a stored incoming message entity for the sender
 * type (system, operator, driver or client), or into a notification payload. Each entity mapper
 * stamps the current local time as the receive date and marks the message unread. The caller
 * supplies the user id and any sender id.
 */
package ru.zenrenix.www.core.presentation.controller.chatcontroller

import java.time.LocalDateTime

import ru.zenrenix.www.core.data.database.entity.ClientIncomingMessageEntity
import ru.zenrenix.www.core.data.database.entity.DriverIncomingMessageEntity
import ru.zenrenix.www.core.data.database.entity.OperatorIncomingMessageEntity
import ru.zenrenix.www.core.data.database.entity.SystemIncomingMessageEntity
import ru.zenrenix.www.core.data.network.response.ChatMessageResponse
import ru.zenrenix.www.core.presentation.notification.NotificationChatMessage
import ru.zenrenix.www.core.presentation.notification.NotificationChatOpponent

/**
 * Unlike the other entity mappers, this one takes no sender id, only the user id.
 */
fun ChatMessageResponse.toSystemIncomingMessageEntity(userId: Long): SystemIncomingMessageEntity {
    return SystemIncomingMessageEntity(
        receiveDate = LocalDateTime.now(),
        text = text,
        isRead = false,
        remoteId = id,
        userId = userId
    )
}

fun ChatMessageResponse.toOperatorIncomingMessageEntity(userId: Long, operatorId: Long): OperatorIncomingMessageEntity {
    return OperatorIncomingMessageEntity(
        receiveDate = LocalDateTime.now(),
        text = text,
        isRead = false,
        remoteId = id,
        userId = userId,
        operatorId = operatorId
    )
}

fun ChatMessageResponse.toDriverIncomingMessageEntity(userId: Long, driverId: Long): DriverIncomingMessageEntity {
    return DriverIncomingMessageEntity(
        receiveDate = LocalDateTime.now(),
        text = text,
        isRead = false,
        remoteId = id,
        userId = userId,
        driverId = driverId
    )
}

/**
 * requireNotNull throws IllegalArgumentException when the response has no orderId, so this mapper
 * accepts only messages tied to an order.
 */
fun ChatMessageResponse.toClientIncomingMessageEntity(userId: Long, clientId: Long): ClientIncomingMessageEntity {
    return ClientIncomingMessageEntity(
        receiveDate = LocalDateTime.now(),
        text = text,
        isRead = false,
        orderId = requireNotNull(orderId),
        remoteId = id,
        userId = userId,
        clientId = clientId
    )
}

/**
 * orderId is passed on as is and may be null, unlike in the client entity mapper; the caller
 * decides isCanSendMessage.
 */
fun ChatMessageResponse.toNotificationChatMessage(
    opponent: NotificationChatOpponent,
    isCanSendMessage: Boolean
): NotificationChatMessage {
    return NotificationChatMessage(
        text = text,
        opponent = opponent,
        orderId = orderId,
        isCanSendMessage = isCanSendMessage
    )
}
