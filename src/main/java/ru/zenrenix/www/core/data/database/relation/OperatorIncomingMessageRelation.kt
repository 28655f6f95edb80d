/*
 * Pairs an incoming operator message entity with an operator entity.
 */
package ru.zenrenix.www.core.data.database.relation

import ru.zenrenix.www.core.data.database.entity.OperatorEntity
import ru.zenrenix.www.core.data.database.entity.OperatorIncomingMessageEntity

/**
 * Data-class equality, hashCode and copy cover both the message and the operator, both non-null.
 */
data class OperatorIncomingMessageRelation(
    val operatorIncomingMessageEntity: OperatorIncomingMessageEntity,
    val operator: OperatorEntity
)
