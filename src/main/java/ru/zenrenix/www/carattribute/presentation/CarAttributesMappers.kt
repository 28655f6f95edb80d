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
    val valid = true
    val boolValue = when (Enums.AttrValueTypeEnum.value(valueType)) {
        Enums.AttrValueTypeEnum.Bool -> curValue == "true"
        else -> false
    }
    val intValue = when (Enums.AttrValueTypeEnum.value(valueType)) {
        Enums.AttrValueTypeEnum.Enum -> typeEnumValues.firstOrNull { it.strValue == curValue }?.attrIndex?.toFloat() ?: 0f
        Enums.AttrValueTypeEnum.NumList, Enums.AttrValueTypeEnum.Num -> if (curValue.isNotEmpty()) curValue.toFloat() else 0f
        else -> 0f
    }
    val strValue = curValue
    return GlobalAttribute(id, valid, boolValue, intValue, strValue)
}

fun SimpleAttribute.toAttributeBoolItem() = CarAttributesBoolItem(
    id = id,
    name = name,
    value = currentValue == "true"
)

fun SimpleAttribute.toAttributeEditTextItem() = CarAttributesEditTextItem(
    id = id,
    name = name,
    valueType = valueType,
    value = currentValue,
    typeNumFracLen = typeNumFracLen,
    typeNumIncrement = typeNumIncrement,
    typeNumMinValue = typeNumMinValue,
    typeNumMaxValue = typeNumMaxValue,
    typeStrMaxLen = typeStrMaxLen
)

fun SimpleAttribute.toAttributeEnumItem() = CarAttributesEnumItem(
    id = id,
    name = name,
    valueType = valueType,
    typeNumListValues = typeNumListValues,
    typeEnumValues = typeEnumValues.map { it.strValue ?: "" },
    currentValue = currentValue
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
    val strValue = when (Enums.AttrValueTypeEnum.value(valueType)) {
        Enums.AttrValueTypeEnum.Str -> currentValue
        else -> ""
    }
    return GlobalAttribute(id, valid, boolValue, intValue, strValue)
}
