/*
 * Stores one value per user, car and attribute, held in three non-null columns for a boolean, a
 * numeric and a text value.
 */
package ru.zenrenix.www.core.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique composite index rejects a second row with the same user_id, car_id and attribute_id.
 */
@Entity(
    tableName = "car_attribute_values",
    indices = [
        Index("car_id"),
        Index(value = ["user_id", "car_id", "attribute_id"], unique = true)
    ]
)
data class CarAttributeEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    @ColumnInfo(name = "user_id")
    val userId: Long,
    @ColumnInfo(name = "car_id")
    val carId: Int,
    @ColumnInfo(name = "attribute_id")
    val attributeId: Int,
    @ColumnInfo(name = "bool_value")
    val boolValue: Byte,
    @ColumnInfo(name = "float_value")
    val floatValue: Float,
    @ColumnInfo(name = "str_value")
    val strValue: String
)
