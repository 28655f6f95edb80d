/*
 * Reader for loadDriversMessages, run at subscription. It drops null entries and incoming messages
 * from the chat, then maps each remaining message to an outgoing drivers entity tagged with
 * userId.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import java.util.concurrent.Callable

import ru.zenrenix.www.Storage.DriverMessage.Chat
import ru.zenrenix.www.core.data.database.entity.DriversOutComingMessageEntity

internal class OldChatMigrationDelegateLoadDriversMessagesReader(
    private val chat: Chat,
    private val userId: Long
) : Callable<List<DriversOutComingMessageEntity>> {

    override fun call(): List<DriversOutComingMessageEntity> {
        return chat.filterNotNull()
            .filter { it.incoming.not() }
            .map { it.toDriversOutComingMessageEntity(userId) }
    }
}
