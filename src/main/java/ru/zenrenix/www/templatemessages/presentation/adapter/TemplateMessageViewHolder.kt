/*
 * Shows one template message row and passes user actions to callbacks given by the caller. bind
 * fills in the text and shows the edit and delete buttons only for templates not from the server.
 * It also attaches click handlers, and each handler passes the bound item back to its callback.
 */
package ru.zenrenix.www.templatemessages.presentation.adapter

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.extensions.setThrottleClickListener
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolder
import ru.zenrenix.www.core.presentation.utils.unsafeLazy

class TemplateMessageViewHolder(
    itemView: View,
    private val onItemClick: (TemplateMessageItem) -> Unit,
    private val onEditClick: (TemplateMessageItem) -> Unit,
    private val onDeleteClick: (TemplateMessageItem) -> Unit
) : BaseViewHolder<TemplateMessageItem>(itemView) {

    private val textTemplate: TextView by unsafeLazy {
        itemView.findViewById(R.id.template_message_text)
    }

    private val buttonEdit: ImageButton by unsafeLazy {
        itemView.findViewById(R.id.template_message_edit)
    }

    private val buttonDelete: ImageButton by unsafeLazy {
        itemView.findViewById(R.id.template_message_delete)
    }

    /**
     * Every handler captures this listItem, so bind must run again for each item shown; otherwise
     * a reused holder would report the previous item.
     */
    override fun bind(listItem: TemplateMessageItem) {
        renderTemplate(listItem)
        renderEditButton(listItem)
        renderDeleteButton(listItem)
        itemView.setOnClickListener { onItemClick(listItem) }
    }

    private fun renderTemplate(listItem: TemplateMessageItem) {
        textTemplate.text = listItem.text
    }

    private fun renderEditButton(listItem: TemplateMessageItem) {
        // Server-provided templates (isFromServer true) use GONE, so the edit button is hidden and
        // takes no space; local templates show it.
        buttonEdit.visibility = if (listItem.isFromServer.not()) View.VISIBLE else View.GONE
        buttonEdit.setThrottleClickListener { onEditClick(listItem) }
    }

    private fun renderDeleteButton(listItem: TemplateMessageItem) {
        // Uses the same rule as the edit button, so both buttons appear or vanish together for a
        // given item.
        buttonDelete.visibility = if (listItem.isFromServer.not()) View.VISIBLE else View.GONE
        buttonDelete.setThrottleClickListener { onDeleteClick(listItem) }
    }
}
