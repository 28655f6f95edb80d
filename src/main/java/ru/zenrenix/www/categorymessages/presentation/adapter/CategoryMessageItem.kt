package ru.zenrenix.www.categorymessages.presentation.adapter

import ru.zenrenix.www.R
import ru.zenrenix.www.categorymessages.domain.CategoryMessage
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem

/**
 * Элемент адаптера категорий, непосредственно наследуемый от BaseListItem.
 *
 * @param category - модель данных
 */
data class CategoryMessageItem(
        override val id: Long = 0,
        override val type: Int = R.layout.category_message,
        val category: CategoryMessage
) : BaseListItem
