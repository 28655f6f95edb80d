/*
 * Maps drivers' outgoing-message entities straight to the general domain message type, one per
 * entity, in order.
 */
package ru.zenrenix.www.chat.data.databasesource

import io.reactivex.functions.Function
import ru.zenrenix.www.chat.domain.ChatMessage
import ru.zenrenix.www.core.data.database.entity.DriversOutComingMessageEntity

internal object ChatDatabaseSourceImplGetDriversMessagesMapper : Function<List<DriversOutComingMessageEntity>, List<ChatMessage>> {

    override fun apply(it: List<DriversOutComingMessageEntity>): List<ChatMessage> {
        // The flag is always true, and an empty list maps to an empty list.
        return it.map { entity -> entity.toChatMessage(true) }
    }
}
