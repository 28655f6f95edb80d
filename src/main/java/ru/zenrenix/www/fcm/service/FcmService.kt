/*
 * Hands Firebase Cloud Messaging callbacks off to WorkManager instead of handling them inside the
 * service. A token from onNewToken, or one fetched by checkToken for a logged-in user whose stored
 * token is blank or stale, goes to enqueueTokenWorkRequest. That method queues FcmTokenWorker with
 * the token under FCM_TOKEN and runs it only on a connected network. Incoming messages are queued
 * for FcmMessageWorker with their data payload and no constraints.
 */
package ru.zenrenix.www.fcm.service

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import javax.inject.Inject
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.core.domain.LogUtils
import ru.zenrenix.www.core.presentation.extensions.toLocalDateTime

private const val FCM_SERVICE_FETCH_TOKEN_EXCEPTION = "FCM_SERVICE_FETCH_TOKEN_EXCEPTION"

@AndroidEntryPoint
class FcmService : Hilt_FcmService() {

    /**
     * Injected by Hilt and used only for message work; the companion has no instance, so the token
     * path calls WorkManager.getInstance instead.
     */
    @Inject
    lateinit var workManager: WorkManager

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        enqueueTokenWorkRequest(this, token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        enqueueMessageWorkRequest(message)
    }

    /**
     * Copies the message's data map into work input, so every payload key reaches FcmMessageWorker
     * unchanged.
     */
    private fun enqueueMessageWorkRequest(message: RemoteMessage) {
        val data = Data.Builder()
            .putAll(message.data as Map<String, Any>)
            .build()

        val workRequest: OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(FcmMessageWorker::class.java)
                .setInputData(data)
                .build()
        workManager.enqueue(workRequest)
    }

    companion object {
        const val FCM_TOKEN = "FCM_TOKEN"

        fun getInstallationId() = FirebaseInstanceId.getInstance().id

        /**
         * Returns at once when no login is stored; otherwise the token fetch is asynchronous and
         * this returns before the listener runs.
         */
        fun checkToken(context: Context) {
            val login = Preferences.getLogin()

            if (login.isBlank()) {
                return
            }

            // Request a fresh token when none is stored or the stored one is outdated
            val token = Preferences.getFcmToken()
            if (token.isBlank() || isTokenExpired()) {
                FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        // A failed fetch is only logged, and nothing is queued.
                        LogUtils.error(IllegalStateException(FCM_SERVICE_FETCH_TOKEN_EXCEPTION))
                        return@addOnCompleteListener
                    }

                    task.result?.token?.let { enqueueTokenWorkRequest(context, it) }
                }
            }
        }

        private fun isTokenExpired(): Boolean {
            val date = Preferences.getFcmTokenDate().toLocalDateTime()
            // DAYS.between counts whole days, so a token saved at 10:00 on the 1st is stale at
            // 11:00 on the 3rd (2) but not at 09:00 on the 3rd (1).
            return ChronoUnit.DAYS.between(date, LocalDateTime.now()) > 1
        }

        private fun enqueueTokenWorkRequest(context: Context, token: String) {
            val data = Data.Builder()
                .putString(FCM_TOKEN, token)
                .build()

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val workRequest: OneTimeWorkRequest =
                OneTimeWorkRequest.Builder(FcmTokenWorker::class.java)
                    .setInputData(data)
                    .setConstraints(constraints)
                    .build()

            WorkManager.getInstance(context).enqueue(
                workRequest
            )
        }
    }
}
