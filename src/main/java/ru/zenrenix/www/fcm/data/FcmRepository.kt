/*
 * Contract for sending the push token to the server and for saving it; each call completes or
 * fails as a Completable.
 */
package ru.zenrenix.www.fcm.data

import io.reactivex.Completable

interface FcmRepository {

    fun sendToken(token: String): Completable

    fun saveToken(token: String): Completable
}
