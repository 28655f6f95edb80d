/*
 * Stores poll types with no user scoping. Reads are sorted by remote_id, and a remote id that is
 * not found yields null. Inserts with REPLACE overwrite any row that has the same key.
 */
package ru.zenrenix.www.core.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.zenrenix.www.core.data.database.entity.PollTypeEntity

@Dao
interface PollTypesDao {

    @Query("SELECT * FROM poll_types ORDER BY remote_id ASC")
    fun getPollTypes(): List<PollTypeEntity>

    @Query("SELECT * FROM poll_types WHERE remote_id = :remoteId LIMIT 1")
    fun getPollType(remoteId: Int): PollTypeEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(pollTypes: List<PollTypeEntity>)

    @Delete
    fun delete(pollTypes: List<PollTypeEntity>)
}
