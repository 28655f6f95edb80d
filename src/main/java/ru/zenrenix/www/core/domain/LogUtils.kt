/*
 * Wraps Timber debug and error logging and puts one fixed tag constant at the front of every
 * message.
 */
package ru.zenrenix.www.core.domain

import timber.log.Timber

private const val ARCH_LOGS = "ARCH_LOGS"

object LogUtils {
    fun debug(message: String) {
        Timber.d("$ARCH_LOGS: $message")
    }

    fun error(throwable: Throwable) {
        // With no message given, the tag itself is logged as the message.
        Timber.e(throwable, ARCH_LOGS)
    }

    fun error(throwable: Throwable, message: String) {
        Timber.e(throwable, "$ARCH_LOGS: $message")
    }
}
