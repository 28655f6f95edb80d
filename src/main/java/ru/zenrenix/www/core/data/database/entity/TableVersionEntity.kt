/*
 * Room row of table_versions pairing a name, stored in column entity_name, with an integer
 * version; id 0 gets a generated key.
 */
package ru.zenrenix.www.core.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "table_versions")
data class TableVersionEntity (
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    @ColumnInfo(name = "entity_name")
    val name: String,

    val version: Int
)
