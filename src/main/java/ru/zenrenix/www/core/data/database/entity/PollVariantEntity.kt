package ru.zenrenix.www.core.data.database.entity

data class PollVariantEntity(
    val id: Long = 0,

    val text: String = String(),

    val code: Int,

    val enableComment: Byte,

    val pollId: Int = 0
)
