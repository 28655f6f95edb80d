/*
 * Declares the Room queries and writes for template_messages rows of one user_id, read in
 * ascending id order. The single-entity writes return Completables that do their work only when
 * subscribed. The list writes and getTemplates block the caller instead.
 */
package ru.zenrenix.www.core.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Completable
import io.reactivex.Observable
import ru.zenrenix.www.core.data.database.entity.TemplateMessageEntity

@Dao
interface TemplateMessagesDao {

    @Query("SELECT * FROM template_messages WHERE user_id = :userId ORDER BY id ASC")
    fun getTemplates(userId: Long): List<TemplateMessageEntity>

    /**
     * Same query as getTemplates, but Room emits the list again each time template_messages
     * changes.
     */
    @Query("SELECT * FROM template_messages WHERE user_id = :userId ORDER BY id ASC")
    fun getTemplatesObservable(userId: Long): Observable<List<TemplateMessageEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(template: TemplateMessageEntity): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(templates: List<TemplateMessageEntity>)

    @Update
    fun update(template: TemplateMessageEntity): Completable

    @Delete
    fun delete(template: TemplateMessageEntity): Completable

    @Delete
    fun delete(templates: List<TemplateMessageEntity>)
}
