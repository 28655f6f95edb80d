/*
 * Copies each NewsEntity field of the same name, unchanged, into a domain News.
 */
package ru.zenrenix.www.news.data

import ru.zenrenix.www.core.data.database.entity.NewsEntity
import ru.zenrenix.www.news.domain.News

fun NewsEntity.toNews(): News {
    return News(
        id = id,
        title = title,
        text = text,
        date = date,
        isImportant = isImportant,
        isRead = isRead
    )
}
