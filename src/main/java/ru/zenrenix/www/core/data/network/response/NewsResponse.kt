package ru.zenrenix.www.core.data.network.response

/**
 * Краткая информация по новости
 * */
data class NewsResponse(
    val id: Int,
    val header: String,
    val version: Int,
    val isImportant: Boolean,
)
