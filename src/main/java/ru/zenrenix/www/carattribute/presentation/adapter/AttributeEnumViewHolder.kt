/*
 * Shows a choice-list attribute as a name plus a spinner, and reports the user's pick as the
 * attribute id and a string value. The options come from enumValues, or for other types from
 * floatListValues formatted as floats. The same formatting is used for the display, for finding
 * the current selection and for the value sent back, so the three stay consistent.
 */
package ru.zenrenix.www.carattribute.presentation.adapter

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.extensions.setThrottleClickListener
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolder
import ru.zenrenix.www.core.presentation.utils.unsafeLazy
import ru.zenrenix.www.misc.Enums

class AttributeEnumViewHolder(
    itemView: View,
    private val enumClickListener: (Int, String) -> Unit
) : BaseViewHolder<CarAttributesEnumItem>(itemView) {

    private val textAttributeName by unsafeLazy {
        itemView.findViewById<TextView>(R.id.attributeName)
    }

    private val spinnerAttribute by unsafeLazy {
        itemView.findViewById<Spinner>(R.id.attributeSpinner)
    }

    override fun bind(listItem: CarAttributesEnumItem) {
        with(listItem) {
            textAttributeName.text = name
            val avte = Enums.AttrValueTypeEnum.value(attributeType)
            renderEnumItem(this, avte)
        }
    }

    private fun renderEnumItem(listItem: CarAttributesEnumItem, type: Enums.AttrValueTypeEnum) = with(listItem) {
        // For non-enum types each option is converted with toFloat().toString(), so an entry of 5
        // shows as "5.0".
        val attributesName = when (type) {
            Enums.AttrValueTypeEnum.Enum -> enumValues
            else -> floatListValues.map { it.toFloat().toString() }
        }

        val adapter = ArrayAdapter(
            itemView.context,
            android.R.layout.simple_spinner_item,
            attributesName
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Tapping anywhere on the row opens the spinner's drop-down, not only a tap on the spinner
        // itself.
        itemView.setThrottleClickListener { spinnerAttribute.performClick() }

        spinnerAttribute.adapter = adapter
        // The current value is matched against the displayed strings, so for float attributes
        // itemValue must already be in the formatted form, such as "5.0" rather than "5".
        spinnerAttribute.setSelection(attributesName.indexOf(itemValue))
        spinnerAttribute.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                itemSelected: View,
                selectedItemPosition: Int,
                selectedId: Long
            ) {
                val s =
                    when (type) {
                        Enums.AttrValueTypeEnum.Enum -> listItem.enumValues[selectedItemPosition]
                        else -> listItem.floatListValues[selectedItemPosition].toFloat().toString()
                    }
                enumClickListener(listItem.attributeId, s)
            }
        }
    }
}
