/*
 * Domain news item in which text and date may be null but id and title may not.
 */
package ru.zenrenix.www.news.domain

import java.time.LocalDateTime

data class News(
    val id: Long,
    val title: String,
    val text: String?,
    val date: LocalDateTime?,
    val isImportant: Boolean,
    val isRead: Boolean
)
