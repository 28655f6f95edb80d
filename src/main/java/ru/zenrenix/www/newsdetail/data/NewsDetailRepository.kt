/*
 * Declares the Rx contract for loading one news item's detail by local id and for marking an item
 * as read.
 */
package ru.zenrenix.www.newsdetail.data

import io.reactivex.Completable
import io.reactivex.Single

import ru.zenrenix.www.newsdetail.domain.NewsDetail

interface NewsDetailRepository {

    fun getNews(newsId: Long): Single<NewsDetail>

    fun setNewsIsRead(newsDetail: NewsDetail): Completable
}
