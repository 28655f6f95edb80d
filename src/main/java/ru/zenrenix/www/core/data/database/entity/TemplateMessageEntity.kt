/*
 * Room row of template_messages holding a text per user, with isFromServer and userId stored in
 * the snake_case columns is_from_server and user_id.
 */
package ru.zenrenix.www.core.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "template_messages")
data class TemplateMessageEntity (
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    val text: String,

    @ColumnInfo(name = "is_from_server")
    val isFromServer: Boolean,

    @ColumnInfo(name = "user_id")
    val userId: Long
)
