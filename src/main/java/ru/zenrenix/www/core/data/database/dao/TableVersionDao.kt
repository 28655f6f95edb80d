/*
 * Keeps one version number per entity name in table_versions. Inserting with REPLACE overwrites
 * the version already saved under that key.
 */
package ru.zenrenix.www.core.data.database.dao

import android.annotation.SuppressLint
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.zenrenix.www.core.data.database.entity.TableVersionEntity

@Dao
abstract class TableVersionDao {

    @SuppressLint("WrongConstant")
    @Query("SELECT version FROM table_versions WHERE entity_name = :name LIMIT 1")
    abstract fun getTableVersion(name: String): Int?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(tableVersion: TableVersionEntity)

    /**
     * Returns 0 when no version is saved for the name, so callers always get a number.
     */
    fun getTableVersionInstance(name: String): Int {
        synchronized(this) {
            val tableVersion = getTableVersion(name)

            return tableVersion ?: 0
        }
    }
}
