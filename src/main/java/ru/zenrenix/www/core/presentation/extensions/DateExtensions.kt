/*
 * Converts between epoch milliseconds and LocalDateTime in the device's default zone.
 */
package ru.zenrenix.www.core.presentation.extensions

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

fun Long.toLocalDateTime(): LocalDateTime {
    return LocalDateTime.ofInstant(Instant.ofEpochMilli(this), ZoneId.systemDefault())
}

fun LocalDateTime.toUnixTime(): Long {
    return this.atZone(ZoneId.systemDefault())
        .toInstant().toEpochMilli()
}

fun LocalDateTime.isNotEmpty(): Boolean {
    // True only after the epoch, so a time built from 0 counts as empty.
    return this.toUnixTime() > 0
}
