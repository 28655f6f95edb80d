/*
 * Row model for the add-category-message list; its type defaults to the layout
 * R.layout.add_category_message, the same layout the holder creator is built with.
 */
package ru.zenrenix.www.addcategorymessage.presentation.adapter

import ru.zenrenix.www.R
import ru.zenrenix.www.addcategorymessage.domain.AddCategoryMessageKind
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem

data class AddCategoryMessageItem(
    override val id: Long = 0,
    override val type: Int = R.layout.add_category_message,
    val kind: AddCategoryMessageKind
) : BaseListItem
