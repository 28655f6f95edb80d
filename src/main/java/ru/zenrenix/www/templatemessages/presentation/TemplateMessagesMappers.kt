/*
 * Turns a domain TemplateMessage into the item the list adapter shows.
 */
package ru.zenrenix.www.templatemessages.presentation

import ru.zenrenix.www.templatemessages.domain.TemplateMessage
import ru.zenrenix.www.templatemessages.presentation.adapter.TemplateMessageItem

fun TemplateMessage.toTemplateMessageItem(): TemplateMessageItem {
    // Throws IllegalArgumentException for a message without an id.
    return TemplateMessageItem(requireNotNull(id), text = text, isFromServer = isFromServer)
}
