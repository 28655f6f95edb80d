package ru.zenrenix.www.carattribute.presentation.adapter

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem

/**
 * Модель атрибута с EditText ввод строки или вещественных значений из диапазона
 *
 * @property attributeId идентификатор
 * @property name название
 * @property attributeType тип атрибута
 * @property itemValue значение атрибута
 * @property floatFracLen количество знаков после запятой для вещественных значений
 * @property floatIncrement шаг для вещественных значений
 * @property floatMinValue минимальное значение для вещественных значений
 * @property floatMaxValue максимальное значение для вещественных значений
 * @property strMaxLen максимальное количество символов для строки
 */
data class CarAttributesEditTextItem(
    override val id: Long = 0,
    override val type: Int = R.layout.card_attribute_string_item,
    val attributeId: Int,
    val name: String,
    val attributeType: Int,
    val itemValue: String,
    val floatFracLen: Int = 0,
    val floatIncrement: Float = 0f,
    val floatMinValue: Float = 0f,
    val floatMaxValue: Float = 0f,
    val strMaxLen: Int = 0
) : BaseListItem
