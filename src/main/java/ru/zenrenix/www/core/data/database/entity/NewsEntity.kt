package ru.zenrenix.www.core.data.database.entity

import java.time.LocalDateTime

private const val EMPTY_ID = 0L

data class NewsEntity(
    val id: Long = EMPTY_ID,
    val title: String,
    val text: String?,
    val date: LocalDateTime?,
    val version: Int,
    val isImportant: Boolean,
    val isRead: Boolean,
    val remoteId: Int,
    val userId: Long
)
