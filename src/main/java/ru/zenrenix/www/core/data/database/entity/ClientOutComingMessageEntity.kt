/*
 * Stores one sent client chat message with delivery and read flags. remoteId is nullable, and a
 * row with a null remoteId never matches the remoteId comparison or list filters in ChatClientDao.
 */
package ru.zenrenix.www.core.data.database.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.time.LocalDateTime

@Entity(
    tableName = "client_outcoming_message",
    indices = [
        Index("userId"),
        Index("orderId"),
        Index("clientId"),
        Index("userId", "clientId", "orderId")
    ]
)
data class ClientOutComingMessageEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    val sendDate: LocalDateTime,
    val text: String,
    val isDelivered: Boolean,
    val isRead: Boolean,
    val orderId: Long,
    val remoteId: Int?,
    val clientId: Long,
    val userId: Long
)
