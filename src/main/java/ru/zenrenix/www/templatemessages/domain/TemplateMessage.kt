/*
 * Domain template message; id is null by default, as for newly added templates.
 */
package ru.zenrenix.www.templatemessages.domain

data class TemplateMessage(
    val id: Long? = null,
    val text: String,
    val isFromServer: Boolean
)
