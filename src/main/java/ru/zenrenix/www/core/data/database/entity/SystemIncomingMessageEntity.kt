/*
 * Room row of system_incoming_message, shaped like the operator incoming row but without
 * operatorId; id 0 is replaced by a generated key on insert.
 */
package ru.zenrenix.www.core.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.LocalDateTime

@Entity(tableName = "system_incoming_message")
data class SystemIncomingMessageEntity (
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    val receiveDate: LocalDateTime,

    val text: String,

    val isRead: Boolean,

    val remoteId: Int,

    val userId: Long
)
