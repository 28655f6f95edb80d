/*
 * Per-user news storage: every query except the lookup by local id filters on user_id. Room
 * re-runs the Observable queries and emits again whenever the news table changes, so list and
 * unread-count subscribers see fresh values.
 */
package ru.zenrenix.www.core.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Observable
import io.reactivex.Single
import ru.zenrenix.www.core.data.database.entity.NewsEntity

@Dao
interface NewsDao {

    @Query("SELECT * FROM news WHERE user_id = :userId")
    fun getNews(userId: Long): List<NewsEntity>

    /**
     * Blocking lookup by remote id within one user's news; returns null when there is no match.
     */
    @Query("SELECT * FROM news WHERE remote_id = :remoteId and user_id = :userId LIMIT 1")
    fun getNewsDetail(remoteId: Int, userId: Long): NewsEntity?

    @Query("SELECT * FROM news WHERE id = :id LIMIT 1")
    fun getNewsDetail(id: Long): Single<NewsEntity>

    /**
     * Counts only rows marked both important and unread. Like getUnreadNewsCount, it does not
     * filter on deleted.
     */
    @Query("SELECT COUNT(*) FROM news WHERE important = 1 AND user_read = 0 AND user_id = :userId")
    fun getImportantNewsUnreadCount(userId: Long): Observable<Long>

    @Query("SELECT COUNT(*) FROM news WHERE user_read = 0 AND user_id = :userId")
    fun getUnreadNewsCount(userId: Long): Observable<Long>

    /**
     * Feed of rows not marked deleted, newest local id first.
     */
    @Query("SELECT * FROM news WHERE deleted = 0 AND user_id = :userId ORDER BY id DESC")
    fun getNewsObservable(userId: Long): Observable<List<NewsEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(news: NewsEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(news: List<NewsEntity>)

    @Update
    fun update(news: List<NewsEntity>)

    @Update
    fun update(news: NewsEntity)

    @Delete
    fun delete(news: List<NewsEntity>)
}
