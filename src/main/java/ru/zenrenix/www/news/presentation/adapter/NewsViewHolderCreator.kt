/*
 * Supplies NewsViewHolder instances for the news layout, passing each one the same click callback
 * so every row reports taps to a single handler.
 */
package ru.zenrenix.www.news.presentation.adapter

import android.view.View

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolderCreator

class NewsViewHolderCreator(
    private val itemClickListener: (NewsItem) -> Unit
) : BaseViewHolderCreator<NewsItem, NewsViewHolder>(R.layout.news) {

    override fun createViewHolder(itemView: View) = NewsViewHolder(itemView, itemClickListener)
}
