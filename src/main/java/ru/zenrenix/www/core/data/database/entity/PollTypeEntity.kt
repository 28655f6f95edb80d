/*
 * Room row of poll_types; name and message default to empty strings, so only remoteId, stored in
 * column remote_id, must be given.
 */
package ru.zenrenix.www.core.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "poll_types")
data class PollTypeEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    val name: String = String(),

    val message: String = String(),

    @ColumnInfo(name = "remote_id")
    val remoteId: Int
)
