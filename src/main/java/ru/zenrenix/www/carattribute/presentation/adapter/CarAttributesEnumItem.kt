package ru.zenrenix.www.carattribute.presentation.adapter

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem

/**
 * Модель атрибута с Spinner
 *
 * @property attributeId идентификатор
 * @property name название
 * @property attributeType тип атрибута
 * @property floatListValues список значений атрибута для вещественных чисел
 * @property enumValues список значений атрибута для списка
 * @property itemValue выбранное значение из списка
 */
data class CarAttributesEnumItem(
    override val id: Long = 0,
    override val type: Int = R.layout.card_attribute_spinner_item,
    val attributeId: Int,
    val name: String,
    val attributeType: Int,
    val floatListValues : List<Float> = listOf(),
    val enumValues: List<String> = listOf(),
    val itemValue: String
) : BaseListItem
