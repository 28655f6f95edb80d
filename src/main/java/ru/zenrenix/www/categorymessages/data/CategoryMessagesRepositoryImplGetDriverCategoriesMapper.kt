/*
 * Groups messages by driverId, builds one CategoryDriver from each group, then sorts the results
 * by their last message date.
 */
package ru.zenrenix.www.categorymessages.data

import io.reactivex.functions.Function
import ru.zenrenix.www.categorymessages.domain.CategoryMessage

// One category per driver from the date-ordered messages; the latest conversation first.
object CategoryMessagesRepositoryImplGetDriverCategoriesMapper :
    Function<List<DriverMessage>, List<CategoryMessage.CategoryDriver>> {

    /**
     * groupBy keeps input order inside each group, so last() is a driver's newest message when the
     * input runs oldest first. Groups are never empty, so last() cannot throw, and an empty input
     * gives an empty list. Example: [incoming unread, outgoing, incoming read] gives a count of 1
     * and the third message's text.
     */
    override fun apply(messages: List<DriverMessage>): List<CategoryMessage.CategoryDriver> =
        messages.groupBy { it.driverId }
            .map { (driverId, driverMessages) ->
                val lastMessage = driverMessages.last()
                CategoryMessage.CategoryDriver(
                    notReadIncomingMessagesCount = driverMessages.count { it is DriverMessage.DriverIncomingMessage && !it.isRead },
                    lastMessageText = lastMessage.text,
                    lastMessageDate = lastMessage.sendReceiveDate,
                    driverId = driverId,
                    driverName = lastMessage.driverName
                )
            }
            .sortedByDescending { it.lastMessageDate }
}
