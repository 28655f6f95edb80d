/*
 * Room row of operators_outcoming_message; remoteId may be null, so a row can be stored without
 * one, and id 0 is replaced by a generated key.
 */
package ru.zenrenix.www.core.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.LocalDateTime

@Entity(tableName = "operators_outcoming_message")
data class OperatorsOutComingMessageEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    val sendDate: LocalDateTime,

    val text: String,

    val isDelivered: Boolean,

    val remoteId: Int?,

    val userId: Long
)
