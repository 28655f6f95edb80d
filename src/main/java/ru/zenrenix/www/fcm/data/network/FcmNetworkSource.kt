/*
 * Contract for sending the push token together with the app id, login and device id.
 */
package ru.zenrenix.www.fcm.data.network

import io.reactivex.Completable

interface FcmNetworkSource {

    fun sendToken(appId: String, login: String, deviceId: String, token: String): Completable
}
