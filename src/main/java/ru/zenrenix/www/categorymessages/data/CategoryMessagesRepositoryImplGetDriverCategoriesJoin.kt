package ru.zenrenix.www.categorymessages.data

import io.reactivex.functions.BiFunction

// Joins incoming and outgoing driver messages into one list ordered by date.
object CategoryMessagesRepositoryImplGetDriverCategoriesJoin :
    BiFunction<List<DriverMessage.DriverIncomingMessage>, List<DriverMessage.DriverOutComingMessage>, List<DriverMessage>> {

    /**
     * The sort is stable, so for equal dates incoming messages stay before outgoing ones.
     */
    override fun apply(
        incoming: List<DriverMessage.DriverIncomingMessage>,
        outComing: List<DriverMessage.DriverOutComingMessage>
    ): List<DriverMessage> =
        (incoming + outComing).sortedWith(CategoryMessagesRepositoryImplGetDriverCategoriesComparator())
}
