/*
 * Sends a car's global attributes over the network. Each call is forwarded unchanged to the
 * carAttributesNetwork, which is taken from the injected Network.
 */
package ru.zenrenix.www.carattribute.data.networksource

import javax.inject.Inject

import ru.zenrenix.www.Network.Network
import ru.zenrenix.www.Storage.Attributes.GlobalAttributes
import ru.zenrenix.www.core.data.network.CarAttributesNetwork

internal class CarAttributesNetworkSourceImpl @Inject constructor(
    network: Network
) : CarAttributesNetworkSource {

    /**
     * This is read once at construction, so every later call goes through the same instance.
     */
    private val carAttributesNetwork: CarAttributesNetwork = network.carAttributesNetwork

    override fun sendCarAttributes(carAttributes: GlobalAttributes) {
        carAttributesNetwork.sendChangedAttributes(carAttributes)
    }
}
