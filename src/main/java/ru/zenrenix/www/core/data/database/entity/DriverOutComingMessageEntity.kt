package ru.zenrenix.www.core.data.database.entity

import java.time.LocalDateTime

data class DriverOutComingMessageEntity(
    val id: Long = 0L,
    val sendDate: LocalDateTime,
    val text: String,
    val isDelivered: Boolean,
    val isRead: Boolean,
    val remoteId: Int?,
    val driverId: Long,
    val userId: Long
)
