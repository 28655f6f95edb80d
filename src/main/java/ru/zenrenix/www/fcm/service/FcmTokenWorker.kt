/*
 * Sends a token queued by FcmService to the backend through FcmRepository, then saves it locally.
 */
package ru.zenrenix.www.fcm.service

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import dagger.hilt.android.EntryPointAccessors
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import ru.zenrenix.www.core.domain.LogUtils
import ru.zenrenix.www.core.domain.extensions.ioToMain
import ru.zenrenix.www.fcm.data.FcmRepository

class FcmTokenWorker(
    private val context: Context,
    params: WorkerParameters
) : RxWorker(context, params) {
    /**
     * Taken from the application's Hilt entry point, because this worker's constructor is not
     * injected.
     */
    private val fcmProvider: FcmProvider =
        EntryPointAccessors.fromApplication(
            context.applicationContext,
            FcmProvider::class.java
        )

    private val repository: FcmRepository = fcmProvider.getFcmRepository()

    override fun createWork(): Single<Result> {
        return Single
            .fromCallable { inputData.getString(FcmService.FCM_TOKEN) }
            .flatMapCompletable { token -> repository.sendToken(token).ioToMain().andThen(repository.saveToken(token)) }
            .doOnError { LogUtils.error(it) }
            .toSingleDefault(Result.success())
    }

    override fun getBackgroundScheduler(): Scheduler = AndroidSchedulers.mainThread()
}
