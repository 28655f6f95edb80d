/*
 * Pairs an outgoing driver message entity with a driver entity.
 */
package ru.zenrenix.www.core.data.database.relation

import ru.zenrenix.www.core.data.database.entity.DriverEntity
import ru.zenrenix.www.core.data.database.entity.DriverOutComingMessageEntity

/**
 * Two instances are equal only when both the message and the driver match.
 */
data class DriverOutComingMessageRelation(
    val driverOutComingMessageEntity: DriverOutComingMessageEntity,
    val driver: DriverEntity
)
