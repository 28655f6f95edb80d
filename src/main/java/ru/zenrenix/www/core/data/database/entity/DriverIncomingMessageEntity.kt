/*
 * Room row for one incoming driver message, holding its text, receive time, read flag and remote,
 * driver and user ids.
 */
package ru.zenrenix.www.core.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.LocalDateTime

@Entity(tableName = "driver_incoming_message")
data class DriverIncomingMessageEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    val receiveDate: LocalDateTime,
    val text: String,
    val isRead: Boolean,
    val remoteId: Int,
    val driverId: Long,
    val userId: Long
)
