package ru.zenrenix.www.carattribute.presentation.adapter

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem

/**
 * Модель атрибута с Switch
 *
 * @property attributeId идентификатор
 * @property name название
 * @property boolValue значение true или false
 */
data class CarAttributesBoolItem(
    override val id: Long = 0,
    override val type: Int = R.layout.card_attribute_switch_item,
    val attributeId: Int,
    val name: String,
    val boolValue: Boolean
) : BaseListItem
