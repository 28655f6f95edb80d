/*
 * Retrofit contract that posts the push token, app id, login and device id as form fields to
 * push_tokens.
 */
package ru.zenrenix.www.fcm.data.network

import io.reactivex.Completable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface FcmNetworkApi {

    @FormUrlEncoded
    @POST("push_tokens")
    fun sendToken(
        @Field("app_id") appId: String,
        @Field("login") login: String,
        @Field("device_id") deviceId: String,
        @Field("token") token: String
    ): Completable
}
