package ru.zenrenix.www.core.data.database.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "car_attribute",
    indices = [
        Index("carId"),
        Index(value = ["userId", "carId", "attributeId"], unique = true)
    ]
)
data class CarAttributeEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    val userId: Long,
    val carId: Int,
    val attributeId: Int,
    val boolValue: Byte,
    val floatValue: Float,
    val strValue: String
)
