/*
 * Declares a source that emits lists of News through an Observable.
 */
package ru.zenrenix.www.news.data

import io.reactivex.Observable
import ru.zenrenix.www.news.domain.News

interface NewsRepository {

    fun getNews(): Observable<List<News>>
}
