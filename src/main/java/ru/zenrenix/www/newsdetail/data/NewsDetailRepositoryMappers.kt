/*
 * Converts between database entity, domain detail and network response. The local id is kept
 * separate from the server's id, which becomes remoteId.
 */
package ru.zenrenix.www.newsdetail.data

import ru.zenrenix.www.core.data.database.entity.NewsEntity
import ru.zenrenix.www.core.data.network.response.NewsDetailResponse
import ru.zenrenix.www.newsdetail.domain.NewsDetail

fun NewsEntity.toNewsDetail() = NewsDetail(
    id,
    title,
    requireNotNull(text),
    date,
    version,
    isImportant,
    isRead,
    remoteId
)

fun NewsDetail.toNewsEntity(userId: Long) = NewsEntity(
    id = id,
    title = title,
    text = text,
    date = requireNotNull(date),
    version = version,
    isImportant = isImportant,
    isRead = isRead,
    remoteId = remoteId,
    userId = userId
)

fun NewsDetailResponse.toNewsEntity(newsId: Long, userId: Long, isRead: Boolean) = NewsEntity(
    id = newsId,
    title = header,
    text = body,
    date = date,
    version = version,
    isImportant = isImportant,
    isRead = isRead,
    remoteId = id,
    userId = userId
)
