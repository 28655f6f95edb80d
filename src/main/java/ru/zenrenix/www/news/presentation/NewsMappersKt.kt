/*
 * Copies every field of a domain News into a NewsItem for the list adapter.
 */
package ru.zenrenix.www.news.presentation

import ru.zenrenix.www.news.domain.News
import ru.zenrenix.www.news.presentation.adapter.NewsItem

internal fun News.toNewsItem() =
    NewsItem(id = id, title = title, text = text, date = date, isImportant = isImportant, isRead = isRead)
