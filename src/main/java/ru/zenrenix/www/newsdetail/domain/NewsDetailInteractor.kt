/*
 * Domain contract: typed by NewsDetailState, plus a Completable that loads the current news item.
 */
package ru.zenrenix.www.newsdetail.domain

import io.reactivex.Completable

import ru.zenrenix.www.core.domain.Interactor

interface NewsDetailInteractor : Interactor<NewsDetailState> {

    fun getNews(): Completable
}
