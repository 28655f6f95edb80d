/*
 * Converts between the stored template entity and the domain template; only the entity carries the
 * owning user id, which the domain model drops.
 */
package ru.zenrenix.www.templatemessages.data

import ru.zenrenix.www.core.data.database.entity.TemplateMessageEntity
import ru.zenrenix.www.templatemessages.domain.TemplateMessage

internal fun TemplateMessageEntity.toTemplateMessage(): TemplateMessage {
    return TemplateMessage(
        id = this.id,
        text = this.text,
        isFromServer = this.isFromServer
    )
}

internal fun TemplateMessage.toTemplateMessageEntity(userId: Long): TemplateMessageEntity {
    return TemplateMessageEntity(
        id = this.id ?: 0L,
        text = this.text,
        isFromServer = this.isFromServer,
        userId = userId
    )
}
