/*
 * Holds one template message row: its id, text, layout type, and whether the server supplied it.
 */
package ru.zenrenix.www.templatemessages.presentation.adapter

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem

data class TemplateMessageItem(
    override val id: Long,
    override val type: Int = R.layout.template_message,
    val text: String,
    val isFromServer: Boolean
) : BaseListItem
