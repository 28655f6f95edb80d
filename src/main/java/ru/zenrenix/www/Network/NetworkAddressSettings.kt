/*
 * Holds an address and port whose isNotNull check passes only when the address is non-null and
 * non-empty and the port is positive.
 */
package ru.zenrenix.www.Network

import android.text.TextUtils

data class NetworkAddressSettings(var address: String? = "", var port: Int = 0) {

    fun isNotNull(): Boolean {
        return (!TextUtils.isEmpty(address) && port > 0)
    }

}
