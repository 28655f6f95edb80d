/*
 * Loads one news item by its injected id, publishes it into the screen state with progress
 * cleared, then marks it read when it was not already. The repository fetch is switched by
 * ioToMain so the state update happens on the main side. The flag write is then moved back onto
 * the io scheduler.
 */
package ru.zenrenix.www.newsdetail.domain

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import ru.zenrenix.www.core.domain.BaseModel
import ru.zenrenix.www.core.domain.extensions.ioToMain
import ru.zenrenix.www.newsdetail.data.NewsDetailRepository

class NewsDetailModel @Inject constructor(
    private val newsId: Long,
    private val repository: NewsDetailRepository
) : BaseModel<NewsDetailState>(
    NewsDetailState()
),
    NewsDetailInteractor {

    /**
     * The state update runs before the filter, so an already-read item is still shown. The filter
     * then leaves nothing, and the chain completes without calling setNewsIsRead.
     */
    override fun getNews(): Completable =
        repository
            .getNews(newsId)
            .ioToMain()
            .doOnSuccess { newsDetail ->
                updateState(
                    state = state.copy(
                        newsDetail = newsDetail,
                        isInProgress = false
                    )
                )
            }
            .filter { newsDetail ->
                !newsDetail.isRead
            }
            .observeOn(Schedulers.io())
            .flatMapCompletable { newsDetail ->
                repository.setNewsIsRead(newsDetail.copy(isRead = true))
            }
}
