/*
 * Screen state that starts in progress, with no news and not yet flagged empty.
 */
package ru.zenrenix.www.news.domain

data class NewsState(
    val news: List<News> = emptyList(),
    val isNewsEmpty: Boolean = false,
    val isInProgress: Boolean = true
)
