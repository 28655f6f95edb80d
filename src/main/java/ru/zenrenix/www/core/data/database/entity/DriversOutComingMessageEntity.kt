package ru.zenrenix.www.core.data.database.entity

import java.time.LocalDateTime

data class DriversOutComingMessageEntity(
    val id: Long = 0L,
    val sendDate: LocalDateTime,
    val text: String,
    val isDelivered: Boolean,
    val remoteId: Int?,
    val userId: Long
)
