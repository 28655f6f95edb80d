package ru.zenrenix.www.core.presentation.listadapter

/**
 * Интерфейс для элементов списка
 */
interface BaseListItem {

    /**
     * Уникальный идентификатор элемента списка
     */
    val id: Long

    /**
     * Layout для [ViewHolder] этого объекта [BaseListItem]
     */
    val type: Int
}
