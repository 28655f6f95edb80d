/*
 * Builds AddCategoryMessageViewHolder instances for the add_category_message layout passed to the
 * base creator. Every holder it makes gets the same click listener that was given to the creator.
 */
package ru.zenrenix.www.addcategorymessage.presentation.adapter

import android.view.View

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolderCreator

class AddCategoryMessageViewHolderCreator(
    private val itemClickListener: (AddCategoryMessageItem) -> Unit
) : BaseViewHolderCreator<AddCategoryMessageItem, AddCategoryMessageViewHolder>(
    R.layout.add_category_message
) {

    override fun createViewHolder(itemView: View): AddCategoryMessageViewHolder =
        AddCategoryMessageViewHolder(itemView, itemClickListener)
}
