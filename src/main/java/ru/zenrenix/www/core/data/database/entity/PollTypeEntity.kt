package ru.zenrenix.www.core.data.database.entity

data class PollTypeEntity(
    val id: Long = 0,

    val name: String = String(),

    val message: String = String(),

    val remoteId: Int
)
