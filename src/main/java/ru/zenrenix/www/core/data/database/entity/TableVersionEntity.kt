package ru.zenrenix.www.core.data.database.entity

data class TableVersionEntity (
    val id: Long = 0,

    val name: String,

    val version: Int
)
