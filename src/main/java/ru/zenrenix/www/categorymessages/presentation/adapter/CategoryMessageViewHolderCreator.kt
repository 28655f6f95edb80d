/*
 * Builds category rows from R.layout.category_message and gives every holder the click callback
 * passed in here.
 */
package ru.zenrenix.www.categorymessages.presentation.adapter

import android.view.View

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolderCreator

class CategoryMessageViewHolderCreator(
    private val itemClickListener: (CategoryMessageItem) -> Unit
) : BaseViewHolderCreator<CategoryMessageItem, CategoryMessageViewHolder>(R.layout.category_message) {

    override fun createViewHolder(itemView: View) = CategoryMessageViewHolder(itemView, itemClickListener)
}
