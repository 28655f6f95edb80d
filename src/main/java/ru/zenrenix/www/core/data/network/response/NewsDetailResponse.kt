package ru.zenrenix.www.core.data.network.response

import java.time.LocalDateTime

/** Детальная информация по новости */
data class NewsDetailResponse(
    val id: Int,
    val header: String,
    val body: String,
    val date: LocalDateTime,
    val version: Int,
    val isImportant: Boolean,
)
