/*
 * Runs the news screen. On the first view attach it subscribes to the interactor's getNews and
 * passes three NewsState properties to mapStateToRender, each with the matching NewsView render
 * method. Item clicks are passed straight back to the view for navigation.
 */
package ru.zenrenix.www.news.presentation

import io.reactivex.rxkotlin.subscribeBy

import javax.inject.Inject

import moxy.InjectViewState

import ru.zenrenix.www.core.domain.LogUtils
import ru.zenrenix.www.core.presentation.BasePresenter
import ru.zenrenix.www.news.domain.News
import ru.zenrenix.www.news.domain.NewsInteractor
import ru.zenrenix.www.news.domain.NewsState
import ru.zenrenix.www.news.presentation.adapter.NewsItem

@InjectViewState
class NewsPresenter @Inject constructor(
    interactor: NewsInteractor
) : BasePresenter<NewsState, NewsView, NewsInteractor>(interactor) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Errors are only handed to LogUtils.error; nothing else handles them here.
        interactor.getNews()
            .subscribeBy(onError = LogUtils::error)
            .disposeOnDestroy()

        mapStateToRender(NewsState::news) { viewState.renderList(it.map(News::toNewsItem)) }
        mapStateToRender(NewsState::isNewsEmpty, viewState::renderEmptyNewsVisibility)
        mapStateToRender(NewsState::isInProgress, viewState::renderProgressBarVisibility)
    }

    fun onItemClick(item: NewsItem) {
        viewState.showNewsDetail(item)
    }
}
