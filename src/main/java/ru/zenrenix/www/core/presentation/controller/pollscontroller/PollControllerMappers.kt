/*
 * Converts server poll-type responses and domain poll variants into database entities, storing the
 * server id as remoteId and the enableComment flag as a byte, 1 or 0.
 */
package ru.zenrenix.www.core.presentation.controller.pollscontroller

import ru.zenrenix.www.activepoll.domain.PollVariant
import ru.zenrenix.www.core.data.database.entity.PollTypeEntity
import ru.zenrenix.www.core.data.database.entity.PollVariantEntity
import ru.zenrenix.www.core.data.network.response.PollTypeResponse

fun PollTypeResponse.toPollTypeEntity() = PollTypeEntity(
    name = name,
    message = message,
    remoteId = id
)

fun PollVariant.toPollVariantEntity(pollId: Int) = PollVariantEntity(
    text = text,
    code = code,
    enableComment = (if (enableComment) 1 else 0).toByte(),
    pollId = pollId
)
