/*
 * Keeps the current user's stored news in step with news lists from the network and announces news
 * through an ordered broadcast. onCreate starts two streams: one broadcasts all unread stored news
 * once, when the main activity first exists; the other requests news and reconciles the database
 * with each incoming list. Lists that insert or update something are acknowledged to the network,
 * then broadcast with a sound on the main thread. An error is logged and ends that stream.
 */
package ru.zenrenix.www.core.presentation.controller.newscontroller

import android.content.Context
import android.content.Intent
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import ru.zenrenix.www.Network.Network
import ru.zenrenix.www.core.data.database.dao.NewsDao
import ru.zenrenix.www.core.data.database.entity.NewsEntity
import ru.zenrenix.www.core.data.network.NewsNetwork
import ru.zenrenix.www.core.data.network.response.NewsResponse
import ru.zenrenix.www.core.data.usersource.UserSource
import ru.zenrenix.www.core.domain.LogUtils
import ru.zenrenix.www.core.presentation.controller.ServiceController
import ru.zenrenix.www.core.presentation.notification.NotificationNews
import ru.zenrenix.www.media.SoundEvents
import ru.zenrenix.www.media.SoundWrapper
import ru.zenrenix.www.utils.MyActivityLifecycleCallbacks

class NewsController @Inject constructor(
    private val context: Context,
    network: Network,
    private val newsDao: NewsDao,
    private val userSource: UserSource,
    private val activityLifecycleCallbacks: MyActivityLifecycleCallbacks
) : ServiceController() {

    private val newsNetwork: NewsNetwork = network.newsNetwork

    override fun onCreate() {
        disposeOnDestroy(
            getUnreadNews()
                .subscribeBy(onError = LogUtils::error),
            observeNews()
                .subscribeBy(onError = LogUtils::error)
        )
    }

    // При наличии активити выводим уведомление по каждой непрочитанной новости

    private fun getUnreadNews(): Completable =
        activityLifecycleCallbacks.observeIsMainActivityExist()
            .filter { it }
            .take(1)
            .flatMapSingle {
                // Runs only after the first true value because of filter and take(1); the DAO is
                // read on the io scheduler, and an empty unread list sends no broadcast.
                Single
                    .fromCallable {
                        newsDao.getNews(userSource.user.id)
                            .filter { newsEntity -> !newsEntity.isRead }
                            .map { newsEntity -> newsEntity.toNotificationNews() }
                    }
                    .subscribeOn(Schedulers.io())
            }
            .filter { it.isNotEmpty() }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable { news ->
                Completable.fromAction { sendBroadcastShowNotification(news) }
            }

    // Обработка входящих новостей

    private fun observeNews(): Observable<Unit> =
        newsNetwork.observeNews()
            .doOnSubscribe { newsNetwork.requireNews() }
            .flatMapCompletable { incomingNewsList ->
                handleIncomingNews(incomingNewsList)
                    .filter { it.isNotEmpty() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMapCompletable { insertedNews ->
                        newsNetwork.sendNewsStatusIsDelivered(incomingNewsList.lastOrNull()?.id ?: 0)

                        // Reached only when at least one news was inserted or updated; the
                        // acknowledged id is that of the last item in the incoming list.
                        handleNotification(insertedNews)
                    }
            }
            .toObservable()

    // Добавление, обновление, удаление новостей

    internal fun handleIncomingNews(responseList: List<NewsResponse>): Single<List<NewsEntity>> =
        Single.fromCallable {
            // handleIncomingNews has no subscribeOn, so this work runs on the thread that delivers
            // the network list.
            val userId = userSource.user.id
            // flatMapCompletable can process several lists at once, so the lock keeps each read,
            // insert, update and delete sequence from interleaving with another.
            synchronized(newsDao) {
                val newsList = newsDao.getNews(userId)

                // All three steps compare against one snapshot read before any write, and the
                // response counts as the full set: stored remoteIds {1, 2} and a response {2 with
                // a new version, 3} insert 3, update 2, delete 1 and return [3, 2].
                val insertedNews = insertNews(userId, newsList, responseList)
                val updatedNews = updateNews(newsList, responseList)
                deleteNews(newsList, responseList)

                insertedNews + updatedNews
            }
        }

    // Добавление

    private fun insertNews(
        userId: Long,
        newsList: List<NewsEntity>,
        responseList: List<NewsResponse>
    ): List<NewsEntity> {
        // Only stored items are checked, so a remote id repeated within one response is inserted
        // once per occurrence.
        val news = responseList
            .filter { responseNews ->
                newsList.none { news -> news.remoteId == responseNews.id }
            }
            .map { it.toNewsEntity(userId, isRead = false) }

        if (news.isNotEmpty()) newsDao.insert(news)

        return news
    }

    // Обновление

    private fun updateNews(newsList: List<NewsEntity>, responseList: List<NewsResponse>): List<NewsEntity> {
        // A stored news changes only when the response has its remoteId with a different version;
        // with duplicate ids the first match wins. The seventh argument, which toNewsEntity fills
        // from isRead, is false, so an updated news becomes unread again.
        val news = newsList.mapNotNull { news ->
            responseList.firstOrNull { responseNews ->
                responseNews.id == news.remoteId && responseNews.version != news.version
            }?.let { responseNews ->
                // Третье и четвёртое поля сбрасываются в null, userId сохраняется
                news.copy(
                    news.id,
                    responseNews.header,
                    null,
                    null,
                    responseNews.version,
                    responseNews.isImportant,
                    false,
                    responseNews.id
                )
            }
        }

        if (news.isNotEmpty()) newsDao.update(news)

        return news
    }

    // Удаление

    private fun deleteNews(newsList: List<NewsEntity>, responseList: List<NewsResponse>): List<NewsEntity> {
        // Any stored news whose remoteId is missing from the response is removed, so an empty
        // response deletes all of the user's news.
        val news = newsList.filter { news ->
            responseList.none { responseNews ->
                responseNews.id == news.remoteId
            }
        }

        if (news.isNotEmpty()) newsDao.delete(news)

        return news
    }

    // Показ уведомления о новых новостях и звуковое их оповещение

    internal fun handleNotification(insertedNews: List<NewsEntity>): Completable =
        Completable.fromAction {
            // The sound plays only after the broadcast has been sent.
            sendBroadcastShowNotification(insertedNews.map { it.toNotificationNews() })
            playIncomingNewsSound()
        }

    internal fun sendBroadcastShowNotification(news: List<NotificationNews>) {
        with(Intent("BROADCAST_NEWS_ACTION")) {
            // The list is copied into an ArrayList because this extra takes that type; the ordered
            // broadcast names no receiver permission.
            putParcelableArrayListExtra("BROADCAST_NEWS_ARGUMENT", ArrayList(news))
            context.sendOrderedBroadcast(this, null)
        }
    }

    private fun playIncomingNewsSound() {
        SoundWrapper.getInstance().playEvent(SoundEvents.Message)
    }
}
