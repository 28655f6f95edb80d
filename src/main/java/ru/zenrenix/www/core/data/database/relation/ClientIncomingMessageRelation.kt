/*
 * Pairs an incoming client message entity with a client entity.
 */
package ru.zenrenix.www.core.data.database.relation

import ru.zenrenix.www.core.data.database.entity.ClientEntity
import ru.zenrenix.www.core.data.database.entity.ClientIncomingMessageEntity

/**
 * Data-class equality, hashCode and copy cover both the message and the client.
 */
data class ClientIncomingMessageRelation(
    val clientIncomingMessageEntity: ClientIncomingMessageEntity,
    val client: ClientEntity
)
