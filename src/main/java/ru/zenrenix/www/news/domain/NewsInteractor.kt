/*
 * Interactor over NewsState that also exposes the news stream to callers.
 */
package ru.zenrenix.www.news.domain

import io.reactivex.Observable
import ru.zenrenix.www.core.domain.Interactor

interface NewsInteractor : Interactor<NewsState> {

    fun getNews(): Observable<List<News>>
}
