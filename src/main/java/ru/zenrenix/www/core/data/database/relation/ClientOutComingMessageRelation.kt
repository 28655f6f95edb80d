/*
 * Pairs an outgoing client message entity with a client entity.
 */
package ru.zenrenix.www.core.data.database.relation

import ru.zenrenix.www.core.data.database.entity.ClientEntity
import ru.zenrenix.www.core.data.database.entity.ClientOutComingMessageEntity

/**
 * Two instances are equal only when both the message and the client match.
 */
data class ClientOutComingMessageRelation(
    val clientOutComingMessageEntity: ClientOutComingMessageEntity,
    val client: ClientEntity
)
