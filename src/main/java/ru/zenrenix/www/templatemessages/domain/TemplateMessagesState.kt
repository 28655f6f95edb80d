/*
 * Screen state; before the first list arrives it reports loading and not empty.
 */
package ru.zenrenix.www.templatemessages.domain

data class TemplateMessagesState(
    val templates: List<TemplateMessage> = listOf(),
    val isTemplatesEmpty: Boolean = false,
    val isInProgress: Boolean = true
)
