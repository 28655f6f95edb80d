/*
 * Copies news kept in an older serialized file into the news table through NewsDao, once for every
 * user whose remote id is nonzero. migrate subscribes to a chain that reads and parses the file,
 * stops on an empty list, then maps and inserts the items. Any error along the chain is only
 * logged, and with no scheduler set the work runs on the calling thread.
 */
package ru.zenrenix.www.core.data.database.migration.news

import com.google.gson.GsonBuilder
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import ru.zenrenix.www.Storage.News.NewsItem
import ru.zenrenix.www.core.data.database.AppDatabase
import ru.zenrenix.www.core.data.database.dao.NewsDao
import ru.zenrenix.www.core.data.database.dao.UserDao
import ru.zenrenix.www.core.domain.LogUtils
import ru.zenrenix.www.utils.NewsListWrapper
import ru.zenrenix.www.utils.Utils

private const val FILE_NAME = "driver_news.xml"

class NewsMigration(database: AppDatabase) {

    private val userDao = database.userDao
    private val newsDao = database.newsDao

    fun migrate() {
        loadNews().subscribeBy(onError = { LogUtils.error(it) })
    }

    // Load ------------------------------------------------------------------------------------------------------------

    private fun loadNews(): Completable {
        return loadSerializableFile()
            .filter { it.isNotEmpty() }
            .flatMapCompletable { handleNews(it) }
    }

    private fun loadSerializableFile(): Single<List<NewsItem>> {
        return Single.fromCallable {
            // A null result from the loader yields an empty list, which the filter in loadNews
            // turns into an immediate completion.
            val file = Utils.loadFileBySerializable(FILE_NAME) as String?

            if (file != null) {
                // The JSON text holds a login string and the list of items, both read from the
                // wrapper.
                val news = GsonBuilder().create().fromJson(file, NewsListWrapper::class.java)

                val userId = news.login

                if (userId.isNotBlank()) {
                    // A login that is not numeric makes parseInt throw, failing the Single and
                    // reaching the logged error path.
                    userDao.getUserInstance(Integer.parseInt(userId))
                }

                // Items with id 0 or below, or a header like "  ", are dropped before mapping.
                return@fromCallable news.list.filter { it.id > 0 && it.header.isNotBlank() }

            } else return@fromCallable emptyList<NewsItem>()
        }
    }

    // Handle ----------------------------------------------------------------------------------------------------------

    private fun handleNews(news: List<NewsItem>): Completable {
        return Completable.fromAction {
            val users = userDao.getUsers()

            // Users with remoteId 0 are skipped, and each other user gets the full list, so 3
            // users and 5 items make 15 rows.
            users.filter { it.remoteId != 0 }.forEach { user ->
                newsDao.insert(news.map { it.toNewsEntity(user.id) })
            }
        }
    }
}
