package ru.zenrenix.www.core.data.database.entity

data class UserEntity(
    val id: Long = 0,

    val remoteId: Int
)
