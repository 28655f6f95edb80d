/*
 * Extensions that set Rx threading. ioToMain subscribes on the IO scheduler and delivers results
 * on the Android main thread, for Completable, Observable and Single alike.
 */
package ru.zenrenix.www.core.domain.extensions

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun Completable.ioToMain(): Completable =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Observable<T>.ioToMain(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Single<T>.ioToMain(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * This reverses ioToMain: upstream work starts on the main thread and downstream operators run on
 * the IO scheduler.
 */
fun <T> Single<T>.mainToIo(): Single<T> =
    subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io())
