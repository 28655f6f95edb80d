/*
 * Declares the commands a news screen accepts from its presenter: list, empty-placeholder and
 * progress renders keep only their latest call for replay, while opening a detail runs once.
 */
package ru.zenrenix.www.news.presentation

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

import ru.zenrenix.www.core.presentation.BaseView
import ru.zenrenix.www.news.domain.NewsState
import ru.zenrenix.www.news.presentation.adapter.NewsItem

interface NewsView : BaseView<NewsState> {

    @AddToEndSingle
    fun renderList(list: List<NewsItem>)

    @AddToEndSingle
    fun renderEmptyNewsVisibility(isVisible: Boolean)

    @AddToEndSingle
    fun renderProgressBarVisibility(isVisible: Boolean)

    @OneExecution
    fun showNewsDetail(item: NewsItem)
}
