/*
 * Shows a yes/no attribute as a name and a switch, and reports each toggle with the bound item and
 * its new checked state.
 */
package ru.zenrenix.www.carattribute.presentation.adapter

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolder
import ru.zenrenix.www.core.presentation.utils.unsafeLazy

class AttributeSwitchItemViewHolder(
    itemView: View,
    private val switchItemClickListener: (CarAttributesBoolItem, Boolean) -> Unit
) : BaseViewHolder<CarAttributesBoolItem>(itemView) {

    private val textAttributeName by unsafeLazy {
        itemView.findViewById<TextView>(R.id.attributeName)
    }

    private val switchAttributeValue by unsafeLazy {
        itemView.findViewById<SwitchCompat>(R.id.attributeSwitch)
    }

    override fun bind(listItem: CarAttributesBoolItem) {
        with(listItem) {
            textAttributeName.text = name
            renderSwitchItem(this)
        }
    }

    private fun renderSwitchItem(listItem: CarAttributesBoolItem) {
        with(switchAttributeValue) {
            // The listeners are cleared before isChecked is set, so restoring the state of a
            // reused row does not fire the callback, possibly for the item the row showed before.
            // The fresh listener then captures the current item.
            setOnCheckedChangeListener(null)
            itemView.setOnClickListener(null)
            isChecked = listItem.boolValue
            setOnCheckedChangeListener { _, isChecked ->
                switchItemClickListener(listItem, isChecked)
            }
        }
    }
}
