package ru.zenrenix.www.core.data.database.entity

data class TemplateMessageEntity (
    val id: Long = 0,

    val text: String,

    val isFromServer: Boolean,

    val userId: Long
)
