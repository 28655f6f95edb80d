/*
 * Binds one car attribute with a free-form value to a row that shows the attribute's name and
 * current value, and makes a tap on the whole row report the item to one of two callbacks. The
 * attribute type picks the callback: numeric attributes go to the float listener and every other
 * type goes to the string listener, so the screen can open a number editor or a text editor.
 */
package ru.zenrenix.www.carattribute.presentation.adapter

import android.view.View
import android.widget.TextView

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.extensions.setThrottleClickListener
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolder
import ru.zenrenix.www.core.presentation.utils.unsafeLazy
import ru.zenrenix.www.misc.Enums

class AttributeEditTextViewHolder(
    itemView: View,
    private val stringItemClickListener: (CarAttributesEditTextItem) -> Unit,
    private val floatItemClickListener: (CarAttributesEditTextItem) -> Unit
) : BaseViewHolder<CarAttributesEditTextItem>(itemView) {

    private val textAttributeName by unsafeLazy {
        itemView.findViewById<TextView>(R.id.attributeName)
    }

    private val textAttributeValue by unsafeLazy {
        itemView.findViewById<TextView>(R.id.attributeValue)
    }

    override fun bind(listItem: CarAttributesEditTextItem) {
        with(listItem) {
            textAttributeName.text = name
            textAttributeValue.text = itemValue
            // Any type that does not resolve to Num, including an unknown one, falls to the string
            // branch.
            when (Enums.AttrValueTypeEnum.value(attributeType)) {
                Enums.AttrValueTypeEnum.Num -> renderFloatItem(listItem)
                else -> renderStringItem(listItem)
            }
        }
    }

    private fun renderStringItem(listItem: CarAttributesEditTextItem) {
        itemView.setThrottleClickListener { stringItemClickListener(listItem) }
    }

    private fun renderFloatItem(listItem: CarAttributesEditTextItem) {
        itemView.setThrottleClickListener { floatItemClickListener(listItem) }
    }
}
