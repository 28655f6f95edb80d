/*
 * Converts stored variant rows into domain variants, and domain variants into list items for the
 * adapter.
 */
package ru.zenrenix.www.activepoll.data

import ru.zenrenix.www.activepoll.domain.PollVariant
import ru.zenrenix.www.activepoll.presentation.adapter.PollItem
import ru.zenrenix.www.core.data.database.entity.PollVariantEntity

/**
 * Only a stored enableComment of 1 enables comments; the comment always starts empty.
 */
fun PollVariantEntity.toPollVariant() = PollVariant(
    code = this.code,
    text = this.text,
    enableComment = this.enableComment.toInt() == 1,
    comment = "",
)

fun PollVariant.toPollItem(checked: Boolean) = PollItem(
    code = this.code,
    text = this.text,
    comment = this.comment,
    checked = checked,
    enableComment = this.enableComment
)
