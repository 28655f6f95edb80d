/*
 * Maps one legacy news item to a NewsEntity owned by the given user, trimming its text and turning
 * its change time into a UTC date.
 */
package ru.zenrenix.www.core.data.database.migration.news

import ru.zenrenix.www.Storage.News.NewsItem
import ru.zenrenix.www.core.data.database.entity.NewsEntity
import java.time.LocalDateTime
import java.time.ZoneOffset

fun NewsItem.toNewsEntity(userId: Long): NewsEntity {
    // A changeTimeSec of 0 or less means no date; 86400 becomes 1970-01-02T00:00 in UTC.
    val publishDateTime = if (changeTimeSec > 0) {
        LocalDateTime.ofEpochSecond(changeTimeSec.toLong(), 0, ZoneOffset.UTC)
    } else {
        null
    }

    // A blank body is stored as null, and isRead is the inverse of isNew.
    return NewsEntity(
        remoteId = id,
        title = header.trim(),
        text = if (body.isNotBlank()) body.trim() else null,
        date = publishDateTime,
        userId = userId,
        version = version,
        isImportant = isImportant,
        isRead = !isNew
    )
}
