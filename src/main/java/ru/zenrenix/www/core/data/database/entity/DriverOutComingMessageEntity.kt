/*
 * Room row for one outgoing driver message with send time, delivery and read flags, and driver and
 * user ids; remoteId may stay null.
 */
package ru.zenrenix.www.core.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.LocalDateTime

@Entity(tableName = "driver_outcoming_message")
data class DriverOutComingMessageEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    val sendDate: LocalDateTime,
    val text: String,
    val isDelivered: Boolean,
    val isRead: Boolean,
    val remoteId: Int?,
    val driverId: Long,
    val userId: Long
)
