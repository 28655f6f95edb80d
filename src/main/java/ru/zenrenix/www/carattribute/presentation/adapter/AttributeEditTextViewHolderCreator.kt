/*
 * Pairs the card_attribute_string_item layout with AttributeEditTextViewHolder and hands the same
 * two click callbacks to every holder it creates, so all rows of this kind report taps to one
 * place.
 */
package ru.zenrenix.www.carattribute.presentation.adapter

import android.view.View

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolderCreator

class AttributeEditTextViewHolderCreator(
    private val stringItemClickListener: (CarAttributesEditTextItem) -> Unit,
    private val floatItemClickListener: (CarAttributesEditTextItem) -> Unit
) : BaseViewHolderCreator<CarAttributesEditTextItem, AttributeEditTextViewHolder>(R.layout.card_attribute_string_item) {

    override fun createViewHolder(itemView: View): AttributeEditTextViewHolder {
        return AttributeEditTextViewHolder(
            itemView = itemView,
            stringItemClickListener = stringItemClickListener,
            floatItemClickListener = floatItemClickListener
        )
    }
}
