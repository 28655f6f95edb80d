/*
 * Holds two candidate addresses, an int login and password hash, a car id and a reconnect interval
 * in minutes, and decides which address each connection attempt uses.
 */
package ru.zenrenix.www.Network

data class NetworkConnectSettings(
        var address1: NetworkAddressSettings? = null,
        var address2: NetworkAddressSettings? = null,
        var login: Int = 0,
        var passwordHash: Int = 0,
        var carId: Int = 0,
        var minuteForReconnect: Int = 0
) {

    fun getAddress(isFirst: Boolean): NetworkAddressSettings? {
        // address2 is returned only when isFirst is false and address2 passes isNotNull; otherwise
        // address1 is returned, which may itself be null.
        return if (isFirst || this.address2?.isNotNull() != true) address1 else address2
    }

    fun isNeedStartTimer(): Boolean {
        // A minuteForReconnect of 0 gives false, as does either address being null or failing
        // isNotNull.
        return this.minuteForReconnect > 0 && (address1?.isNotNull() == true) && (address2?.isNotNull() == true)
    }

}
