/*
 * Room row for one user's news item, with a version and flags for importance, reading and
 * deletion.
 */
package ru.zenrenix.www.core.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.LocalDateTime

/**
 * Zero marks an unsaved row, so Room's autoGenerate assigns a fresh key on insert.
 */
private const val EMPTY_ID = 0L

@Entity(tableName = "news")
data class NewsEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = EMPTY_ID,
    val title: String,
    val text: String?,
    val date: LocalDateTime?,
    val version: Int,
    @ColumnInfo(name = "important")
    val isImportant: Boolean,
    @ColumnInfo(name = "user_read")
    val isRead: Boolean,
    @ColumnInfo(name = "remote_id")
    val remoteId: Int,
    @ColumnInfo(name = "user_id")
    val userId: Long,
    @ColumnInfo(name = "deleted")
    val isDeleted: Boolean = false
)
