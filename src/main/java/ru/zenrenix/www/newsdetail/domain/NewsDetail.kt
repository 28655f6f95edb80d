/*
 * Immutable news record whose defaults allow an empty placeholder before the repository supplies a
 * real item.
 */
package ru.zenrenix.www.newsdetail.domain

import java.time.LocalDateTime

data class NewsDetail(
    val id: Long = 0L,
    val title: String = "",
    val text: String = "",
    val date: LocalDateTime? = null,
    val version: Int = 0,
    val isImportant: Boolean = false,
    val isRead: Boolean = false,
    val remoteId: Int = 0
)
