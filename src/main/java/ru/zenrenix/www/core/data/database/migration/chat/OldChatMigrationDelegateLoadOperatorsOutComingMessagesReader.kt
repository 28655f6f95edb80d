/*
 * Reader for loadOperatorsOutComingMessages. It keeps the non-null messages whose incoming flag is
 * false and maps each to an operator outgoing entity with userId; no operator id is attached here.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import java.util.concurrent.Callable

import ru.zenrenix.www.Storage.DriverMessage.Chat
import ru.zenrenix.www.core.data.database.entity.OperatorsOutComingMessageEntity

internal class OldChatMigrationDelegateLoadOperatorsOutComingMessagesReader(
    private val chat: Chat,
    private val userId: Long
) : Callable<List<OperatorsOutComingMessageEntity>> {

    override fun call(): List<OperatorsOutComingMessageEntity> {
        return chat.filterNotNull()
            .filter { it.incoming.not() }
            .map { it.toOperatorOutComingMessageEntity(userId) }
    }
}
