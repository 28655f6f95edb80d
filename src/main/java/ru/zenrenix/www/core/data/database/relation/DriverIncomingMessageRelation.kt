/*
 * Pairs an incoming driver message entity with a driver entity.
 */
package ru.zenrenix.www.core.data.database.relation

import ru.zenrenix.www.core.data.database.entity.DriverEntity
import ru.zenrenix.www.core.data.database.entity.DriverIncomingMessageEntity

/**
 * Data-class equality, hashCode and copy cover both the message and the driver.
 */
data class DriverIncomingMessageRelation(
    val driverIncomingMessageEntity: DriverIncomingMessageEntity,
    val driver: DriverEntity
)
