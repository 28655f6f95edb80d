/*
 * Maps a stored driver entity to a domain Driver, keeping id and name.
 */
package ru.zenrenix.www.addcategorymessage.data

import ru.zenrenix.www.addcategorymessage.domain.Driver
import ru.zenrenix.www.core.data.database.entity.DriverEntity

fun DriverEntity.toDriver(): Driver {
    return Driver(id, name)
}
