/*
 * Wraps the repository stream with ioToMain and records each emitted list in NewsState, so state
 * changes only while someone is subscribed.
 */
package ru.zenrenix.www.news.domain

import io.reactivex.Observable
import javax.inject.Inject
import ru.zenrenix.www.core.domain.BaseModel
import ru.zenrenix.www.core.domain.extensions.ioToMain
import ru.zenrenix.www.news.data.NewsRepository

class NewsModel @Inject constructor(
    private val repository: NewsRepository
) : BaseModel<NewsState>(initialState = NewsState()), NewsInteractor {

    override fun getNews(): Observable<List<News>> {
        return repository.getNews()
            .ioToMain()
            .doOnNext {
                // Every emission clears the progress flag, even an empty one; isNewsEmpty then
                // follows that list.
                updateState(state.copy(news = it, isNewsEmpty = it.isEmpty(), isInProgress = false))
            }
    }
}
