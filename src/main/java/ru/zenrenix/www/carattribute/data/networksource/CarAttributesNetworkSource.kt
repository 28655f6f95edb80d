/*
 * Declares how a car's global attributes are sent out.
 */
package ru.zenrenix.www.carattribute.data.networksource

import ru.zenrenix.www.Storage.Attributes.GlobalAttributes

interface CarAttributesNetworkSource{
    fun sendCarAttributes(carAttributes: GlobalAttributes)
}
