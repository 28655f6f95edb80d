/*
 * Pairs the card_attribute_spinner_item layout with AttributeEnumViewHolder and gives each created
 * holder the same callback, which receives the attribute id and the chosen value as a string.
 */
package ru.zenrenix.www.carattribute.presentation.adapter

import android.view.View

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolderCreator

class AttributeEnumViewHolderCreator(
    private val enumItemClickListener: (Int, String) -> Unit
) : BaseViewHolderCreator<CarAttributesEnumItem, AttributeEnumViewHolder>(R.layout.card_attribute_spinner_item) {

    override fun createViewHolder(itemView: View): AttributeEnumViewHolder {
        return AttributeEnumViewHolder(
            itemView = itemView,
            enumClickListener = enumItemClickListener
        )
    }
}
