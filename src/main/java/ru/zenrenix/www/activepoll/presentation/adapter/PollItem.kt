/*
 * One selectable poll variant shown as a list row; type defaults to the poll_item layout, matching
 * what PollViewHolderCreator registers.
 */
package ru.zenrenix.www.activepoll.presentation.adapter

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem

data class PollItem(
    override val id: Long = 0L,
    override val type: Int = R.layout.poll_item,
    val code: Int = 0,
    val text: String = "",
    val comment: String = "",
    val checked: Boolean = false,
    val enableComment: Boolean = false
) : BaseListItem
