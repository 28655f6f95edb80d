/*
 * Stores one received client chat message per row, tied to a user, a client and an order. The
 * composite index matches the userId, clientId and orderId filter used to read one conversation.
 */
package ru.zenrenix.www.core.data.database.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.time.LocalDateTime

@Entity(
        tableName = "client_incoming_message",
        indices = [
            Index("userId"),
            Index("orderId"),
            Index("clientId"),
            Index("userId", "clientId", "orderId")
        ]
)
data class ClientIncomingMessageEntity(
        @PrimaryKey(autoGenerate = true)
        val id: Long = 0L,
        val receiveDate: LocalDateTime,
        val text: String,
        val isRead: Boolean,
        val orderId: Long,
        val remoteId: Int,
        val clientId: Long,
        val userId: Long
)
