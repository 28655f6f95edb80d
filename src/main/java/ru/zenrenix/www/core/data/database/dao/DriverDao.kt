/*
 * Finds a driver row by name and creates one when none matches.
 */
package ru.zenrenix.www.core.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.zenrenix.www.core.data.database.entity.DriverEntity

@Dao
abstract class DriverDao {

    @Query("SELECT * FROM drivers WHERE name = :name LIMIT 1")
    abstract fun getDriver(name: String): DriverEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(driverEntity: DriverEntity): Long

    /**
     * Find-or-create keyed by name alone, serialized on this DAO object. A new entity carries the
     * id that insert generated plus the name; any other fields keep whatever defaults DriverEntity
     * gives them.
     */
    fun getDriverInstance(name: String): DriverEntity {
        synchronized(this) {
            var driver = getDriver(name)

            if (driver == null) {
                val id = insert(
                    driverEntity = DriverEntity(
                        name = name
                    )
                )

                driver = DriverEntity(
                    id = id,
                    name = name
                )
            }

            return driver
        }
    }
}
