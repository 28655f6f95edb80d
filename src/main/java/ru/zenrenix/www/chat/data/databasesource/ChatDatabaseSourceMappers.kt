/*
 * Converts chat messages between stored database entities or relations and the domain ChatMessage
 * types, in both directions, for system, operator, driver and client conversations. Reading turns
 * an entity, or a relation that pairs an entity with related data, into a ChatIncomingMessage or
 * ChatOutComingMessage. Writing turns a domain message back into an entity; the caller supplies
 * the owning userId and, depending on the kind, a driverId or a clientId and orderId, none of
 * which the domain message carries. The functions share no state and can be called in any order.
 */
package ru.zenrenix.www.chat.data.databasesource

import ru.zenrenix.www.chat.domain.ChatMessage
import ru.zenrenix.www.core.data.database.entity.ClientIncomingMessageEntity
import ru.zenrenix.www.core.data.database.entity.ClientOutComingMessageEntity
import ru.zenrenix.www.core.data.database.entity.DriverIncomingMessageEntity
import ru.zenrenix.www.core.data.database.entity.DriverOutComingMessageEntity
import ru.zenrenix.www.core.data.database.entity.DriversOutComingMessageEntity
import ru.zenrenix.www.core.data.database.entity.OperatorIncomingMessageEntity
import ru.zenrenix.www.core.data.database.entity.OperatorsOutComingMessageEntity
import ru.zenrenix.www.core.data.database.entity.SystemIncomingMessageEntity
import ru.zenrenix.www.core.data.database.relation.ClientIncomingMessageRelation
import ru.zenrenix.www.core.data.database.relation.DriverIncomingMessageRelation
import ru.zenrenix.www.core.data.database.relation.OperatorIncomingMessageRelation

fun SystemIncomingMessageEntity.toChatIncomingMessage(): ChatMessage.ChatIncomingMessage {
    return ChatMessage.ChatIncomingMessage(
        id = id,
        text = text,
        date = receiveDate,
        remoteId = remoteId,
        isRead = isRead
    )
}

/**
 * This is the only incoming mapper that fills opponentId and opponentName, taking them from the
 * entity's operatorId and the related operator's name. The other incoming mappers omit both, so
 * those fields get whatever defaults the ChatIncomingMessage constructor declares.
 */
fun OperatorIncomingMessageRelation.toChatIncomingMessage(): ChatMessage.ChatIncomingMessage {
    return ChatMessage.ChatIncomingMessage(
        id = operatorIncomingMessageEntity.id,
        text = operatorIncomingMessageEntity.text,
        date = operatorIncomingMessageEntity.receiveDate,
        remoteId = operatorIncomingMessageEntity.remoteId,
        isRead = operatorIncomingMessageEntity.isRead,
        opponentId = operatorIncomingMessageEntity.operatorId,
        opponentName = operator.name
    )
}

fun DriverIncomingMessageRelation.toChatIncomingMessage(): ChatMessage.ChatIncomingMessage {
    return ChatMessage.ChatIncomingMessage(
        id = driverIncomingMessageEntity.id,
        text = driverIncomingMessageEntity.text,
        date = driverIncomingMessageEntity.receiveDate,
        remoteId = driverIncomingMessageEntity.remoteId,
        isRead = driverIncomingMessageEntity.isRead
    )
}

/**
 * The declared return type is the base ChatMessage, not ChatIncomingMessage as in the sibling
 * mappers. Callers therefore see the wider type even though the value is always an incoming
 * message.
 */
fun ClientIncomingMessageRelation.toChatIncomingMessage(): ChatMessage {
    return ChatMessage.ChatIncomingMessage(
        id = clientIncomingMessageEntity.id,
        text = clientIncomingMessageEntity.text,
        date = clientIncomingMessageEntity.receiveDate,
        remoteId = clientIncomingMessageEntity.remoteId,
        isRead = clientIncomingMessageEntity.isRead
    )
}

/**
 * The remoteId!! means only messages that carry a remoteId can be stored this way. If it is null,
 * the call throws NullPointerException before any entity is built.
 */
fun ChatMessage.ChatIncomingMessage.toSystemIncomingMessageEntity(userId: Long): SystemIncomingMessageEntity {
    return SystemIncomingMessageEntity(
        id = id,
        receiveDate = date,
        text = text,
        isRead = isRead,
        remoteId = remoteId!!,
        userId = userId
    )
}

/**
 * Besides the remoteId!! check, requireNotNull(opponentId) throws IllegalArgumentException when
 * the message has no opponent. Only a message that has both values, such as one produced by the
 * operator relation mapper above, can round-trip.
 */
fun ChatMessage.ChatIncomingMessage.toOperatorIncomingMessageEntity(userId: Long): OperatorIncomingMessageEntity {
    return OperatorIncomingMessageEntity(
        id = id,
        receiveDate = date,
        text = text,
        isRead = isRead,
        remoteId = remoteId!!,
        operatorId = requireNotNull(opponentId),
        userId = userId
    )
}

/**
 * The driverId comes from the caller because the domain message has no field for it. A wrong value
 * attaches the message to another driver's conversation.
 */
fun ChatMessage.ChatIncomingMessage.toDriverIncomingMessageEntity(
    userId: Long,
    driverId: Long
): DriverIncomingMessageEntity {
    return DriverIncomingMessageEntity(
        id = id,
        receiveDate = date,
        text = text,
        isRead = isRead,
        remoteId = remoteId!!,
        driverId = driverId,
        userId = userId
    )
}

/**
 * The clientId and orderId are supplied by the caller, so the same message text can be stored
 * against different orders.
 */
fun ChatMessage.ChatIncomingMessage.toClientIncomingMessageEntity(
    userId: Long,
    clientId: Long,
    orderId: Long,
): ClientIncomingMessageEntity {
    return ClientIncomingMessageEntity(
        id = id,
        receiveDate = date,
        text = text,
        isRead = isRead,
        orderId = orderId,
        remoteId = remoteId!!,
        clientId = clientId,
        userId = userId
    )
}

/**
 * The read flag is a parameter rather than taken from the entity. The matching reverse mapper
 * below does not write isRead, so the caller must derive it elsewhere.
 */
fun OperatorsOutComingMessageEntity.toChatOutComingMessage(isRead: Boolean): ChatMessage.ChatOutComingMessage {
    return ChatMessage.ChatOutComingMessage(
        id = id,
        text = text,
        date = sendDate,
        remoteId = remoteId,
        isDelivered = isDelivered,
        isRead = isRead
    )
}

/**
 * It is named toChatMessage, unlike its siblings, but builds the same ChatOutComingMessage. Like
 * the operator mapper, it takes isRead from the caller.
 */
fun DriversOutComingMessageEntity.toChatMessage(isRead: Boolean): ChatMessage.ChatOutComingMessage {
    return ChatMessage.ChatOutComingMessage(
        id = id,
        text = text,
        date = sendDate,
        remoteId = remoteId,
        isDelivered = isDelivered,
        isRead = isRead
    )
}

fun DriverOutComingMessageEntity.toChatOutComingMessage(isRead: Boolean): ChatMessage.ChatOutComingMessage {
    return ChatMessage.ChatOutComingMessage(
        id = id,
        text = text,
        date = sendDate,
        remoteId = remoteId,
        isDelivered = isDelivered,
        isRead = isRead
    )
}

/**
 * Unlike the operator and group-driver mappers, the client entity keeps its own isRead, so no
 * argument is needed.
 */
fun ClientOutComingMessageEntity.toChatOutComingMessage(): ChatMessage.ChatOutComingMessage {
    return ChatMessage.ChatOutComingMessage(
        id = id,
        text = text,
        date = sendDate,
        remoteId = remoteId,
        isDelivered = isDelivered,
        isRead = isRead
    )
}

/**
 * isRead from the domain message is dropped here. The remoteId is copied without the null check
 * used by the incoming mappers.
 */
fun ChatMessage.ChatOutComingMessage.toOperatorsOutComingMessageEntity(userId: Long): OperatorsOutComingMessageEntity {
    return OperatorsOutComingMessageEntity(
        id = id,
        sendDate = date,
        text = text,
        isDelivered = isDelivered,
        remoteId = remoteId,
        userId = userId
    )
}

fun ChatMessage.ChatOutComingMessage.toDriversOutComingMessageEntity(userId: Long): DriversOutComingMessageEntity {
    return DriversOutComingMessageEntity(
        id = id,
        sendDate = date,
        text = text,
        isDelivered = isDelivered,
        remoteId = remoteId,
        userId = userId
    )
}

/**
 * Driver and client outgoing entities store isRead, so it survives a round-trip, whereas the
 * operator and group-driver entities above do not keep it.
 */
fun ChatMessage.ChatOutComingMessage.toDriverOutComingMessageEntity(
    userId: Long,
    driverId: Long
): DriverOutComingMessageEntity {
    return DriverOutComingMessageEntity(
        id = id,
        sendDate = date,
        text = text,
        isDelivered = isDelivered,
        isRead = isRead,
        remoteId = remoteId,
        driverId = driverId,
        userId = userId
    )
}

fun ChatMessage.ChatOutComingMessage.toClientOutComingMessageEntity(
    userId: Long,
    clientId: Long,
    orderId: Long
): ClientOutComingMessageEntity {
    return ClientOutComingMessageEntity(
        id = id,
        sendDate = date,
        text = text,
        isDelivered = isDelivered,
        isRead = isRead,
        orderId = orderId,
        remoteId = remoteId,
        clientId = clientId,
        userId = userId
    )
}
