/*
 * Passes the token and its identifiers straight to the Retrofit API in the same order, adding no
 * mapping, retry or threading.
 */
package ru.zenrenix.www.fcm.data.network

import io.reactivex.Completable
import javax.inject.Inject

class FcmNetworkSourceImpl @Inject constructor(
    private val networkApi: FcmNetworkApi
) : FcmNetworkSource {

    override fun sendToken(appId: String, login: String, deviceId: String, token: String): Completable =
        networkApi.sendToken(appId, login, deviceId, token)
}
