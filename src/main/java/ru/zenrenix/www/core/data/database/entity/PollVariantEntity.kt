/*
 * Room row of poll_variants; code is saved in column remote_id, enableComment as a Byte rather
 * than a Boolean, and pollId defaults to 0.
 */
package ru.zenrenix.www.core.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "poll_variants")
data class PollVariantEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    val text: String = String(),

    @ColumnInfo(name = "remote_id")
    val code: Int,

    @ColumnInfo(name = "enable_comment")
    val enableComment: Byte,

    @ColumnInfo(name = "poll_id")
    val pollId: Int = 0
)
