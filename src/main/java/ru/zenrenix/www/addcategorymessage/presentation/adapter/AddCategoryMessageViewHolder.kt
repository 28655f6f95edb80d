/*
 * Renders one AddCategoryMessageItem. The item's kind picks both a leading icon and a label, and
 * both go on the same TextView. The whole row sends clicks to the listener given to the holder.
 * Each bind sets the icon, then the text, then the click handler for the item just bound.
 */
package ru.zenrenix.www.addcategorymessage.presentation.adapter

import android.widget.TextView
import android.view.View

import ru.zenrenix.www.R
import ru.zenrenix.www.addcategorymessage.domain.AddCategoryMessageKind
import ru.zenrenix.www.core.presentation.extensions.getDrawableFromVector
import ru.zenrenix.www.core.presentation.extensions.setThrottleClickListener
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolder
import ru.zenrenix.www.core.presentation.utils.unsafeLazy

class AddCategoryMessageViewHolder(
    itemView: View,
    private val itemClickListener: (AddCategoryMessageItem) -> Unit
) : BaseViewHolder<AddCategoryMessageItem>(itemView) {

    /**
     * Looked up on first use and then reused for every later bind of this holder.
     */
    private val textAddCategoryMessageName by unsafeLazy {
        itemView.findViewById<TextView>(R.id.add_category_message_name)
    }

    override fun bind(listItem: AddCategoryMessageItem) {
        renderAddCategoryMessageIcon(listItem)
        renderAddCategoryMessageName(listItem)

        // The lambda captures this bind's item, so a click reports the item most recently bound to
        // the row.
        itemView.setThrottleClickListener {
            itemClickListener(listItem)
        }
    }

    private fun renderAddCategoryMessageIcon(listItem: AddCategoryMessageItem) {
        // This when is used as a value and has no else branch, so a new kind will not compile
        // until it gets an icon here and a label below.
        val iconId = when(listItem.kind) {
            AddCategoryMessageKind.Operators -> R.drawable.ic_disp
            AddCategoryMessageKind.Drivers -> R.drawable.ic_all_driver
        }
        // If no drawable comes back (null), the left drawable set by an earlier bind stays in
        // place.
        itemView.context.getDrawableFromVector(iconId)?.let {
            textAddCategoryMessageName.setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
        }
    }

    private fun renderAddCategoryMessageName(listItem: AddCategoryMessageItem) {
        val text = when(listItem.kind) {
            AddCategoryMessageKind.Operators -> itemView.context.getString(R.string.opponent_name_disp)
            AddCategoryMessageKind.Drivers -> itemView.context.getString(R.string.opponent_name_all)
        }
        textAddCategoryMessageName.text = text
    }
}
