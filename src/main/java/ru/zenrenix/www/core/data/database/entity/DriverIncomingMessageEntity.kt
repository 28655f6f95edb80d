package ru.zenrenix.www.core.data.database.entity

import java.time.LocalDateTime

data class DriverIncomingMessageEntity(
    val id: Long = 0L,
    val receiveDate: LocalDateTime,
    val text: String,
    val isRead: Boolean,
    val remoteId: Int,
    val driverId: Long,
    val userId: Long
)
