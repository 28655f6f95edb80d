package ru.zenrenix.www.core.data.database.entity

import java.time.LocalDateTime

data class OperatorIncomingMessageEntity(
    val id: Long = 0,

    val receiveDate: LocalDateTime,

    val text: String,

    val isRead: Boolean,

    val remoteId: Int,

    val operatorId: Long,

    val userId: Long
)
