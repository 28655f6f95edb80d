/*
 * Extension mappers for the news controller: a network response becomes a new stored entity for a
 * given user, and a stored entity becomes the title and importance that a notification shows.
 */
package ru.zenrenix.www.core.presentation.controller.newscontroller

import ru.zenrenix.www.core.data.database.entity.NewsEntity
import ru.zenrenix.www.core.data.network.response.NewsResponse
import ru.zenrenix.www.core.presentation.notification.NotificationNews

fun NewsResponse.toNewsEntity(userId: Long, isRead: Boolean): NewsEntity =
    with(this) {
        NewsEntity(
            0,
            header,
            null,
            null,
            version,
            isImportant,
            isRead,
            id,
            userId
        )
    }

fun NewsEntity.toNotificationNews(): NotificationNews =
    with(this) {
        NotificationNews(title = title, isImportant = isImportant)
    }
