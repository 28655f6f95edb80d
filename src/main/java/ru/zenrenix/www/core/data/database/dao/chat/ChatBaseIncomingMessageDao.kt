/*
 * Room declarations shared by incoming-message tables, parameterised by the entity type T.
 * Inserting one entity returns its row id, inserting a list blocks the caller, and deleting or
 * updating a list returns a Completable that runs when subscribed. Both inserts replace rows that
 * clash on a key.
 */
package ru.zenrenix.www.core.data.database.dao.chat

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update
import io.reactivex.Completable

interface ChatBaseIncomingMessageDao<T> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertIncomingMessage(messageEntity: T): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertIncomingMessages(messageEntities: List<T>)

    @Delete
    fun deleteIncomingMessages(messageEntities: List<T>): Completable

    @Update
    fun updateIncomingMessages(messageEntities: List<T>): Completable
}
