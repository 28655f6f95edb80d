package ru.zenrenix.www.core.data.database.entity

import java.time.LocalDateTime

data class OperatorsOutComingMessageEntity(
    val id: Long = 0,

    val sendDate: LocalDateTime,

    val text: String,

    val isDelivered: Boolean,

    val remoteId: Int?,

    val userId: Long
)
