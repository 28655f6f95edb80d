/*
 * Stores a client's name and remote id. Room assigns id on insert, since a zero key counts as
 * unset.
 */
package ru.zenrenix.www.core.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

private const val EMPTY_ID = 0L

@Entity(tableName = "client")
data class ClientEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = EMPTY_ID,
    val name: String,
    @ColumnInfo(name = "remote_id")
    val remoteId: Int
)
