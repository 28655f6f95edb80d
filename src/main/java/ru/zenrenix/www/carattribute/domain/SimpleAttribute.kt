/*
 * Flattens one attribute into plain values: its id, name, current value as text, and a type code.
 * It also holds the limits for numeric, string-length, list and enum values.
 */
package ru.zenrenix.www.carattribute.domain

import ru.zenrenix.www.Storage.Attributes.AttributeField

data class SimpleAttribute(
    val id:Int = 0,
    val name:String = "",
    val currentValue: String = "",
    val valueType:Int = 0,
    val typeNumFracLen: Int = 0,
    val typeNumIncrement:Float = 0f,
    val typeNumMinValue:Float = 0f,
    val typeNumMaxValue: Float = 0f,
    val typeStrMaxLen: Int = 0,
    val typeNumListValues: List<Float> = emptyList(),
    val typeEnumValues: List<AttributeField> = emptyList()
)
