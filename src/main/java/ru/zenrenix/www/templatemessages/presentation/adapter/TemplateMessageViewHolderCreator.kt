/*
 * Builds view holders for the template message layout and gives each holder the three callbacks
 * passed to this creator.
 */
package ru.zenrenix.www.templatemessages.presentation.adapter

import android.view.View
import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolderCreator

class TemplateMessageViewHolderCreator(
    private val onItemClick: (TemplateMessageItem) -> Unit,
    private val onEditClick: (TemplateMessageItem) -> Unit,
    private val onDeleteClick: (TemplateMessageItem) -> Unit
) : BaseViewHolderCreator<TemplateMessageItem, TemplateMessageViewHolder>(R.layout.template_message) {

    /**
     * Every holder created here shares these same callback instances, so one set of handlers
     * serves all rows.
     */
    public override fun createViewHolder(itemView: View): TemplateMessageViewHolder {
        return TemplateMessageViewHolder(itemView, onItemClick, onEditClick, onDeleteClick)
    }
}
