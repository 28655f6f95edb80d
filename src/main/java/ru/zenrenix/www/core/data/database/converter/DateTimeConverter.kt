/*
 * Room type converters that store LocalDateTime values as Long Unix-time columns and turn them
 * back on read; null maps to null in both directions.
 */
package ru.zenrenix.www.core.data.database.converter

import androidx.room.TypeConverter
import ru.zenrenix.www.core.presentation.extensions.toLocalDateTime
import ru.zenrenix.www.core.presentation.extensions.toUnixTime
import java.time.LocalDateTime

class DateTimeConverter {

    @TypeConverter
    fun unixTimeToLocalDateTime(unixTime: Long?): LocalDateTime? {
        return unixTime?.toLocalDateTime()
    }

    @TypeConverter
    fun localDateTimeToUnixTime(localDateTime: LocalDateTime?): Long? {
        return localDateTime?.toUnixTime()
    }
}
