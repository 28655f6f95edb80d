/*
 * Converts car attribute records between the storage, domain and list-item shapes. The storage
 * Attribute is either copied field by field into a SimpleAttribute or decoded into a
 * GlobalAttribute. A SimpleAttribute is turned into one of three adapter items (bool, edit text or
 * enum) or decoded into a GlobalAttribute. Both decoders read the stored text by value type. They
 * differ in strValue: the storage version passes curValue for every type, while the domain version
 * keeps it only for Str.
 */
package ru.zenrenix.www.carattribute.presentation

import ru.zenrenix.www.Storage.Attributes.Attribute
import ru.zenrenix.www.Storage.Attributes.GlobalAttribute
import ru.zenrenix.www.carattribute.domain.SimpleAttribute
import ru.zenrenix.www.carattribute.presentation.adapter.CarAttributesBoolItem
import ru.zenrenix.www.carattribute.presentation.adapter.CarAttributesEditTextItem
import ru.zenrenix.www.carattribute.presentation.adapter.CarAttributesEnumItem
import ru.zenrenix.www.misc.Enums

fun Attribute.toSimpleAttribute() = SimpleAttribute(
    id,
    name,
    curValue,
    valueType,
    typeNumFracLen,
    typeNumIncrement,
    typeNumMinValue,
    typeNumMaxValue,
    typeStrMaxLen,
    typeNumListValues,
    typeEnumValues
)

fun Attribute.toGlobalAttribute(): GlobalAttribute {
    // Both decoders set valid to true for every input.
    val valid = true
    // For Bool only, the text must equal "true" exactly; "True" or "1" give false.
    val boolValue = when (Enums.AttrValueTypeEnum.value(valueType)) {
        Enums.AttrValueTypeEnum.Bool -> curValue == "true"
        else -> false
    }
    val intValue = when (Enums.AttrValueTypeEnum.value(valueType)) {
        // The first enum entry whose strValue equals the text gives its attrIndex. For example,
        // with entries "A"→0 and "B"→1, text "B" gives 1f. No match gives 0f.
        Enums.AttrValueTypeEnum.Enum -> typeEnumValues.firstOrNull { it.strValue == curValue }?.attrIndex?.toFloat() ?: 0f
        // Empty text gives 0f. Any other text is parsed with toFloat, so "12.5" gives 12.5f, and
        // non-numeric text throws NumberFormatException.
        Enums.AttrValueTypeEnum.NumList, Enums.AttrValueTypeEnum.Num -> if (curValue.isNotEmpty()) curValue.toFloat() else 0f
        else -> 0f
    }
    val strValue = curValue
    return GlobalAttribute(id, valid, boolValue, intValue, strValue)
}

fun SimpleAttribute.toAttributeBoolItem() = CarAttributesBoolItem(
    attributeId = id,
    name = name,
    boolValue = currentValue == "true"
)

fun SimpleAttribute.toAttributeEditTextItem() = CarAttributesEditTextItem(
    attributeId = id,
    name = name,
    attributeType = valueType,
    itemValue = currentValue,
    floatFracLen = typeNumFracLen,
    floatIncrement = typeNumIncrement,
    floatMinValue = typeNumMinValue,
    floatMaxValue = typeNumMaxValue,
    strMaxLen = typeStrMaxLen
)

fun SimpleAttribute.toAttributeEnumItem() = CarAttributesEnumItem(
    attributeId = id,
    name = name,
    attributeType = valueType,
    floatListValues = typeNumListValues,
    enumValues = typeEnumValues.map { it.strValue ?: "" },
    itemValue = currentValue
)

fun SimpleAttribute.toGlobalAttribute(): GlobalAttribute {
    val valid = true
    val boolValue = when (Enums.AttrValueTypeEnum.value(valueType)) {
        Enums.AttrValueTypeEnum.Bool -> currentValue == "true"
        else -> false
    }
    val intValue = when (Enums.AttrValueTypeEnum.value(valueType)) {
        Enums.AttrValueTypeEnum.Enum -> typeEnumValues.firstOrNull { it.strValue == currentValue }?.attrIndex?.toFloat() ?: 0f
        Enums.AttrValueTypeEnum.NumList, Enums.AttrValueTypeEnum.Num -> if (currentValue.isNotEmpty()) currentValue.toFloat() else 0f
        else -> 0f
    }
    // Unlike the storage decoder, only Str keeps its text here; every other type sends an empty
    // strValue.
    val strValue = when (Enums.AttrValueTypeEnum.value(valueType)) {
        Enums.AttrValueTypeEnum.Str -> currentValue
        else -> ""
    }
    return GlobalAttribute(id, valid, boolValue, intValue, strValue)
}
