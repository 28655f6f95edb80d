/*
 * Stores poll answer variants with no user scoping. Every read is ordered by remote_id, and
 * inserts with REPLACE overwrite rows that share a key.
 */
package ru.zenrenix.www.core.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.zenrenix.www.core.data.database.entity.PollVariantEntity

@Dao
interface PollVariantsDao {

    @Query("SELECT * FROM poll_variants ORDER BY remote_id ASC")
    fun getPollVariants(): List<PollVariantEntity>

    /**
     * Returns only the variants whose poll_id matches, in the same remote_id order.
     */
    @Query("SELECT * FROM poll_variants WHERE poll_id = :pollId ORDER BY remote_id ASC")
    fun getPollVariants(pollId: Int): List<PollVariantEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(pollVariants: List<PollVariantEntity>)

    @Delete
    fun delete(pollVariants: List<PollVariantEntity>)
}
