package ru.zenrenix.www.core.data.database.entity

data class DriverEntity(
    val id: Long = 0L,
    val name: String
)
