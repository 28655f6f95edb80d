/*
 * Turns the current user's rows from NewsDao into ordered News lists, regrouping and mapping each
 * list the DAO emits through toNews.
 */
package ru.zenrenix.www.news.data

import io.reactivex.Observable
import javax.inject.Inject
import ru.zenrenix.www.core.data.database.dao.NewsDao
import ru.zenrenix.www.core.data.usersource.UserSource
import ru.zenrenix.www.news.domain.News

class NewsRepositoryImpl @Inject constructor(
    userSource: UserSource,
    private val newsDao: NewsDao
) : NewsRepository {

    /**
     * Read once at construction, so every later query uses the user known at injection time.
     */
    private val userId: Long = userSource.getUser().id

    override fun getNews(): Observable<List<News>> {
        return newsDao.getNewsObservable(userId)
            .map { list ->
                // Important unread first, then important read, then ordinary unread, then ordinary read
                val sorted = list.filter { it.isImportant && !it.isRead }.sortedByDescending { it.id } +
                        list.filter { it.isImportant && it.isRead }.sortedByDescending { it.date } +
                        list.filter { !it.isImportant && !it.isRead }.sortedByDescending { it.id } +
                        list.filter { !it.isImportant && it.isRead }.sortedByDescending { it.date }
                sorted.map { it.toNews() }
            }
    }
}
