/*
 * Converts ChatMessage objects into the chat database entities for operator, driver and system
 * messages, and each mapper also records the owning user id. Every mapper reads the message time
 * by reflection on a superclass field, turns it into a LocalDateTime, and marks the entity as read
 * or delivered. The incoming mappers replace a non-positive remote id with one derived from that
 * time. The outgoing mappers keep the id as it was received.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import java.time.LocalDateTime
import java.time.ZoneId

import ru.zenrenix.www.Storage.DriverMessage.ChatMessage
import ru.zenrenix.www.core.data.database.entity.DriverIncomingMessageEntity
import ru.zenrenix.www.core.data.database.entity.DriverOutComingMessageEntity
import ru.zenrenix.www.core.data.database.entity.DriversOutComingMessageEntity
import ru.zenrenix.www.core.data.database.entity.OperatorIncomingMessageEntity
import ru.zenrenix.www.core.data.database.entity.OperatorsOutComingMessageEntity
import ru.zenrenix.www.core.data.database.entity.SystemIncomingMessageEntity
import ru.zenrenix.www.core.presentation.extensions.toLocalDateTime

internal fun ChatMessage.toOperatorIncomingMessageEntity(operatorId: Long, userId: Long): OperatorIncomingMessageEntity {
    val messageDate = getChatMessageDate(this)
    val messageText = this.text
    val messageJsonId = msgId
    // A msgId of 0 or below is replaced by the message time in epoch milliseconds, narrowed to
    // Int, so the message still gets a remote id; two such messages with the same time get the
    // same id.
    val messageId = if (messageJsonId <= 0) localDateTimeToUnixTime(getChatMessageDate(this)).toInt() else messageJsonId
    // Stored as isRead, so migrated operator messages count as already read.
    val isNeedAnswer = true
    return OperatorIncomingMessageEntity(
        receiveDate = messageDate,
        text = messageText,
        isRead = isNeedAnswer,
        remoteId = messageId,
        operatorId = operatorId,
        userId = userId
    )
}

internal fun ChatMessage.toOperatorOutComingMessageEntity(userId: Long): OperatorsOutComingMessageEntity {
    val messageDate = getChatMessageDate(this)
    val messageText = this.text
    val isNeedAnswer = true
    // Outgoing messages keep msgId unchanged, even when it is 0 or negative, and are marked
    // delivered.
    return OperatorsOutComingMessageEntity(
        sendDate = messageDate,
        text = messageText,
        isDelivered = isNeedAnswer,
        remoteId = msgId,
        userId = userId
    )
}

internal fun ChatMessage.toDriversOutComingMessageEntity(userId: Long): DriversOutComingMessageEntity {
    val messageDate = getChatMessageDate(this)
    val messageText = this.text
    val isNeedAnswerOut = true
    return DriversOutComingMessageEntity(
        sendDate = messageDate,
        text = messageText,
        isDelivered = isNeedAnswerOut,
        remoteId = msgId,
        userId = userId
    )
}

internal fun ChatMessage.toDriverIncomingMessageEntity(driverId: Long, userId: Long): DriverIncomingMessageEntity {
    val messageDate = getChatMessageDate(this)
    val messageText = this.text
    val messageJsonId = msgId
    // Same non-positive msgId fallback as the operator incoming mapper.
    val messageId = if (messageJsonId <= 0) localDateTimeToUnixTime(getChatMessageDate(this)).toInt() else messageJsonId
    val isNeedAnswer = true
    return DriverIncomingMessageEntity(
        receiveDate = messageDate,
        text = messageText,
        isRead = isNeedAnswer,
        remoteId = messageId,
        driverId = driverId,
        userId = userId
    )
}

/**
 * Unlike the other outgoing mappers, this one also sets isRead, and both flags are true.
 */
internal fun ChatMessage.toDriverOutComingMessageEntity(driverId: Long, userId: Long): DriverOutComingMessageEntity {
    val isDelivered = true
    val isNeeAnswer = true
    val messageDate = getChatMessageDate(this)
    val messageText = text
    val messageJsonId = msgId

    return DriverOutComingMessageEntity(
        sendDate = messageDate,
        text = messageText,
        isDelivered = isDelivered,
        isRead = isNeeAnswer,
        remoteId = messageJsonId,
        driverId = driverId,
        userId = userId
    )
}

internal fun ChatMessage.toSystemIncomingMessageEntity(userId: Long): SystemIncomingMessageEntity {
    val messageDate = getChatMessageDate(this)
    val messageText = this.text
    val messageJsonId = msgId
    // Same non-positive msgId fallback as the other incoming mappers.
    val messageId = if (messageJsonId <= 0) localDateTimeToUnixTime(getChatMessageDate(this)).toInt() else messageJsonId
    val isNeedAnswer = true
    return SystemIncomingMessageEntity(
        receiveDate = messageDate,
        text = messageText,
        isRead = isNeedAnswer,
        remoteId = messageId,
        userId = userId
    )
}

/**
 * Multiplies the seconds by 1000 before calling toLocalDateTime, so the extension receives
 * milliseconds; for example, 5 seconds become 5000.
 */
private fun getChatMessageDate(chatMessage: ChatMessage): LocalDateTime =
    (getChatMessageTimeSec(chatMessage) * 1000).toLocalDateTime()

/** Reads the non-public "timeSec" field declared in the message's superclass via reflection. */
private fun getChatMessageTimeSec(obj: ChatMessage): Long {
    // Looks only at the direct superclass; a class with no superclass yields 0, while a superclass
    // without the field makes getDeclaredField throw NoSuchFieldException.
    return obj.javaClass.superclass?.let {
        it.getDeclaredField("timeSec")?.let { timeSecField ->
            timeSecField.isAccessible = true
            timeSecField.get(obj) as Long
        }
    } ?: 0L
}

/**
 * Interprets the date in the device's default time zone, so the same LocalDateTime gives different
 * results in different zones; the result is in milliseconds since the epoch.
 */
internal fun localDateTimeToUnixTime(localDateTime: LocalDateTime): Long =
    localDateTime
        .atZone(ZoneId.systemDefault())
        .toInstant()
        .toEpochMilli()
