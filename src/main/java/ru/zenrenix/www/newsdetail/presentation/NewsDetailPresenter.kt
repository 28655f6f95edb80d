/*
 * Starts the interactor's news request when the first view attaches, then binds two
 * NewsDetailState properties to render calls through mapStateToRender.
 */
package ru.zenrenix.www.newsdetail.presentation

import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import moxy.InjectViewState
import ru.zenrenix.www.core.domain.LogUtils
import ru.zenrenix.www.core.presentation.BasePresenter
import ru.zenrenix.www.newsdetail.domain.NewsDetailInteractor
import ru.zenrenix.www.newsdetail.domain.NewsDetailState

/**
 * Презентер деталей новости.
 *
 * @param interactor Интерактор.
 * @constructor Создаёт экземпляр презентера.
 */
@InjectViewState
class NewsDetailPresenter @Inject constructor(
        interactor: NewsDetailInteractor
) : BasePresenter<NewsDetailState, NewsDetailView, NewsDetailInteractor>(interactor) {
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Errors from getNews are sent to LogUtils::error rather than left unhandled, and the
        // subscription goes to disposeOnDestroy.
        disposeOnDestroy(
                interactor.getNews().subscribeBy(onError = LogUtils::error)
        )

        mapStateToRender(
                NewsDetailState::newsDetail,
                {
                    viewState.renderNewsTitle(it.title)
                    viewState.renderNewsText(it.text)
                    // The date is nullable; when it is null, no renderNewsDate call is made, while
                    // the title and text are still rendered.
                    it.date?.let { date ->
                        viewState.renderNewsDate(date)
                    }
                }
        )

        mapStateToRender(
                NewsDetailState::isInProgress,
                viewState::renderProgressBarVisibility
        )
    }
}
