/*
 * Pairs the card_attribute_switch_item layout with AttributeSwitchItemViewHolder and passes one
 * shared toggle callback to every holder it creates, so all switch rows report to the same
 * handler.
 */
package ru.zenrenix.www.carattribute.presentation.adapter

import android.view.View

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolderCreator

class AttributeSwitchViewHolderCreator(
    private val switchItemClickListener: (CarAttributesBoolItem, Boolean) -> Unit
) : BaseViewHolderCreator<CarAttributesBoolItem, AttributeSwitchItemViewHolder>(R.layout.card_attribute_switch_item) {
    override fun createViewHolder(itemView: View): AttributeSwitchItemViewHolder {
        return AttributeSwitchItemViewHolder(
            itemView = itemView,
            switchItemClickListener = switchItemClickListener
        )
    }
}
