/*
 * Maps database rows and relations into message-category summaries and into operator and driver
 * message types. The category mappers take the latest element of a date-ordered list. The message
 * mappers flatten the nested entity of a relation and, for driver messages, also its driver row.
 */
package ru.zenrenix.www.categorymessages.data

import ru.zenrenix.www.categorymessages.domain.CategoryMessage
import ru.zenrenix.www.core.data.database.entity.DriversOutComingMessageEntity
import ru.zenrenix.www.core.data.database.entity.NewsEntity
import ru.zenrenix.www.core.data.database.entity.OperatorsOutComingMessageEntity
import ru.zenrenix.www.core.data.database.entity.SystemIncomingMessageEntity
import ru.zenrenix.www.core.data.database.relation.DriverIncomingMessageRelation
import ru.zenrenix.www.core.data.database.relation.DriverOutComingMessageRelation
import ru.zenrenix.www.core.data.database.relation.OperatorIncomingMessageRelation

// The lists are sorted by date: the last element is the latest message of the category

fun List<NewsEntity>.toCategoryNews(notReadCount: Int) = CategoryMessage.CategoryNews(
    notReadIncomingMessagesCount = notReadCount,
    lastMessageText = lastOrNull()?.title,
    lastMessageDate = lastOrNull()?.date
)

/**
 * Here and in the other category mappers, an empty list gives null text and date, and the unread
 * count is passed in by the caller rather than counted from the list.
 */
fun List<SystemIncomingMessageEntity>.toCategorySystem(notReadCount: Int) = CategoryMessage.CategorySystem(
    notReadIncomingMessagesCount = notReadCount,
    lastMessageText = lastOrNull()?.text,
    lastMessageDate = lastOrNull()?.receiveDate
)

/**
 * Works on incoming and outgoing operator messages alike, since both expose text and
 * sendReceiveDate; the last element of either kind supplies the summary.
 */
fun List<OperatorMessage>.toCategoryOperators(notReadCount: Int) = CategoryMessage.CategoryOperators(
    notReadIncomingMessagesCount = notReadCount,
    lastMessageText = lastOrNull()?.text,
    lastMessageDate = lastOrNull()?.sendReceiveDate
)

/**
 * These rows are outgoing messages, so only the text and sendDate of the last one are taken.
 */
fun List<DriversOutComingMessageEntity>.toCategoryDrivers() = CategoryMessage.CategoryDrivers(
    lastMessageText = lastOrNull()?.text,
    lastMessageDate = lastOrNull()?.sendDate
)

fun OperatorIncomingMessageRelation.toOperatorIncomingMessage() = OperatorMessage.OperatorIncomingMessage(
    sendReceiveDate = operatorIncomingMessageEntity.receiveDate,
    text = operatorIncomingMessageEntity.text,
    isRead = operatorIncomingMessageEntity.isRead
)

/**
 * The send date fills sendReceiveDate, so outgoing and incoming operator messages share one date
 * field.
 */
fun OperatorsOutComingMessageEntity.toOperatorsOutComingMessage() = OperatorMessage.OperatorsOutComingMessage(
    sendReceiveDate = sendDate,
    text = text,
    isDelivered = isDelivered
)

/**
 * The driver id and name come from the related driver row; the date, text and read flag come from
 * the incoming message entity.
 */
fun DriverIncomingMessageRelation.toDriverIncomingMessage() = DriverMessage.DriverIncomingMessage(
    sendReceiveDate = driverIncomingMessageEntity.receiveDate,
    text = driverIncomingMessageEntity.text,
    driverId = driver.id,
    driverName = driver.name,
    isRead = driverIncomingMessageEntity.isRead
)

fun DriverOutComingMessageRelation.toDriverOutComingMessage() = DriverMessage.DriverOutComingMessage(
    sendReceiveDate = driverOutComingMessageEntity.sendDate,
    text = driverOutComingMessageEntity.text,
    driverId = driver.id,
    driverName = driver.name,
    isDelivered = driverOutComingMessageEntity.isDelivered
)
