/*
 * Screen state that starts in progress with an empty placeholder news item.
 */
package ru.zenrenix.www.newsdetail.domain

data class NewsDetailState(
    val newsDetail: NewsDetail = NewsDetail(),
    val isInProgress: Boolean = true
)
