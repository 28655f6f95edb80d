/*
 * Serves a news item's detail from the local database. When the stored row has no text, it fetches
 * the text from the network and caches it. Marking an item read updates the local row first and
 * then notifies the server. The user id is read once at construction and written into every entity
 * this class saves.
 */
package ru.zenrenix.www.newsdetail.data

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import ru.zenrenix.www.Network.Network
import ru.zenrenix.www.core.data.database.dao.NewsDao
import ru.zenrenix.www.core.data.database.entity.NewsEntity
import ru.zenrenix.www.core.data.network.NewsNetwork
import ru.zenrenix.www.core.data.usersource.UserSource
import ru.zenrenix.www.newsdetail.domain.NewsDetail

class NewsDetailRepositoryImpl @Inject constructor(
    userSource: UserSource,
    network: Network,
    private val newsDao: NewsDao
) : NewsDetailRepository {

    /**
     * Captured once, so this instance won't see a user change made after construction.
     */
    private val userId = userSource.getUser().id
    private val newsNetwork: NewsNetwork = network.newsNetwork

    override fun getNews(newsId: Long): Single<NewsDetail> =
        newsDao
            .getNewsDetail(newsId)
            .flatMap { newsEntity ->
                if (newsEntity.text != null) {
                    Single.fromCallable { newsEntity }
                } else {
                    // The text isn't stored yet: request it from the server and save it locally
                    newsNetwork
                        .observeNewsDetail()
                        .doOnSubscribe { newsNetwork.requireNewsDetail(newsEntity.remoteId) }
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io())
                        .firstOrError()
                        .map { it.toNewsEntity(newsId, userId, false) }
                        .flatMap { newsEntity1 ->
                            updateNews(newsEntity1)
                                .toSingle { newsEntity1 }
                        }
                }
            }
            .map { it.toNewsDetail() }

    /**
     * The server call starts only after the local update completes without error.
     */
    override fun setNewsIsRead(newsDetail: NewsDetail) =
        updateNews(newsDetail.toNewsEntity(userId))
            .andThen(
                Completable
                    .fromAction { newsNetwork.sendNewsStatusIsRead(newsDetail.remoteId) }
                    .subscribeOn(AndroidSchedulers.mainThread())
            )

    private fun updateNews(newsEntity: NewsEntity): Completable = Completable.fromAction { newsDao.update(newsEntity) }
}
