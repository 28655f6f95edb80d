/*
 * Converts between stored CarAttributeEntity rows and GlobalAttribute. The boolean is stored as a
 * byte, 1 or 0.
 */
package ru.zenrenix.www.carattribute.data

import ru.zenrenix.www.Storage.Attributes.GlobalAttribute
import ru.zenrenix.www.core.data.database.entity.CarAttributeEntity

/**
 * Only a byte value of 1 reads as true; 0 or any other value, such as 2, reads as false. A round
 * trip therefore stores it back as 0.
 */
fun CarAttributeEntity.toGlobalAtribute(): GlobalAttribute =
    GlobalAttribute(
        id = attributeId,
        boolValue = boolValue.toInt() == 1,
        numValue = floatValue,
        strValue = strValue
    )

fun GlobalAttribute.toCarAttributeEntity(userId: Long, carId: Int): CarAttributeEntity =
    CarAttributeEntity(
        userId = userId,
        carId = carId,
        attributeId = id,
        boolValue = (if (boolValue) 1 else 0).toByte(),
        floatValue = numValue,
        strValue = strValue
    )
