/*
 * Shows a PollItem's text, comment and checked state in a radio-button row, and reports taps on
 * the button to the caller's listener.
 */
package ru.zenrenix.www.activepoll.presentation.adapter

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolder
import ru.zenrenix.www.core.presentation.utils.unsafeLazy

class PollViewHolder(
    itemView: View,
    private val itemClickListener: (PollItem) -> Unit
) : BaseViewHolder<PollItem>(itemView) {

    /**
     * Views are found once, on first access, then reused on every rebind.
     */
    private val textPollVariantButton by unsafeLazy { itemView.findViewById<RadioButton>(R.id.variant_name_button) }
    private val textComment by unsafeLazy { itemView.findViewById<TextView>(R.id.variant_comment_text) }

    override fun bind(listItem: PollItem) {
        textComment.text = listItem.comment
        textPollVariantButton.text = listItem.text
        textPollVariantButton.isChecked = listItem.checked
        // Reset on each bind, so a recycled row reports its current item.
        textPollVariantButton.setOnClickListener { itemClickListener.invoke(listItem) }
    }
}
