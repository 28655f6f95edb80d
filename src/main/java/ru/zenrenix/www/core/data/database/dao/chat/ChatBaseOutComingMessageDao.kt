/*
 * Room declarations shared by outgoing-message tables, parameterised by the entity type T.
 * Inserting one entity yields its row id through a Single. The list insert and the list update
 * block the caller, while list deletion is a Completable run at subscription. Inserts replace rows
 * that clash on a key.
 */
package ru.zenrenix.www.core.data.database.dao.chat

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update
import io.reactivex.Completable
import io.reactivex.Single

interface ChatBaseOutComingMessageDao<T> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOutComingMessage(outComingMessage: T): Single<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOutComingMessages(outComingMessages: List<T>)

    @Delete
    fun deleteOutComingMessages(outComingMessages: List<T>): Completable

    @Update
    fun updateOutComingMessages(outComingMessages: List<T>)
}
