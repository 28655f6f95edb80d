/*
 * Helpers for lazy values without locking and for checking that code runs on the main thread.
 */
package ru.zenrenix.www.core.presentation.utils

import android.os.Looper
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

/**
 * Skips synchronization, so the first read must come from one thread; concurrent first reads can
 * run the initializer more than once.
 */
fun <T> unsafeLazy(initializer: () -> T) = lazy(LazyThreadSafetyMode.NONE, initializer)

private const val ONLY_MAIN_THREAD_ALLOWED_EXCEPTION = "ONLY_MAIN_THREAD_ALLOWED_EXCEPTION"

fun throwExceptionIfCurrentThreadIsNotMain() {
    if (!isCurrentThreadMain())
        throw IllegalThreadStateException(ONLY_MAIN_THREAD_ALLOWED_EXCEPTION)
}

/**
 * True only when this thread's Looper is the main Looper; a thread without a Looper gets null and
 * so false.
 */
fun isCurrentThreadMain() = Looper.myLooper() == Looper.getMainLooper()
