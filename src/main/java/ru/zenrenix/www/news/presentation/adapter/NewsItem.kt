/*
 * Holds the display data of one news row; type defaults to R.layout.news, the same layout id that
 * NewsViewHolderCreator is built with.
 */
package ru.zenrenix.www.news.presentation.adapter

import java.time.LocalDateTime

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem

data class NewsItem(
    override val id: Long,
    override val type: Int = R.layout.news,
    val title: String,
    val text: String?,
    val date: LocalDateTime?,
    val isImportant: Boolean,
    val isRead: Boolean
) : BaseListItem
