/*
 * Sends the device's push token to the server together with the login and device id from
 * Preferences, and stores the token locally.
 */
package ru.zenrenix.www.fcm.data

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.Completable
import javax.inject.Inject
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.fcm.data.network.FcmNetworkSource

class FcmRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val networkSource: FcmNetworkSource
) : FcmRepository {

    /**
     * The package name serves as app_id.
     */
    override fun sendToken(token: String): Completable =
        networkSource.sendToken(context.packageName, Preferences.getLogin(), Preferences.getDeviceId(), token)

    // The token and the time it was received let FcmService.checkToken see when to refresh it
    override fun saveToken(token: String): Completable = Completable.fromAction {
        // Runs only when the Completable is subscribed to, not when saveToken is called.
        Preferences.setFcmToken(token)
        Preferences.setFcmTokenDate(System.currentTimeMillis())
    }
}
