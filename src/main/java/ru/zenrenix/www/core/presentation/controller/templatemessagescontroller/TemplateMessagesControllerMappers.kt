/*
 * Builds a database entity from a server template, copying its text and tagging it with the given
 * origin flag and user id.
 */
package ru.zenrenix.www.core.presentation.controller.templatemessagescontroller

import ru.zenrenix.www.core.data.database.entity.TemplateMessageEntity
import ru.zenrenix.www.core.data.network.response.TemplateMessageResponse

fun TemplateMessageResponse.toTemplateMessageEntity(
    isFromServer: Boolean,
    userId: Long
): TemplateMessageEntity {
    return TemplateMessageEntity(
        text = text,
        isFromServer = isFromServer,
        userId = userId
    )
}
