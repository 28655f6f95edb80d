/*
 * Finds an operator row by name and creates one when none matches.
 */
package ru.zenrenix.www.core.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.zenrenix.www.core.data.database.entity.OperatorEntity

@Dao
abstract class OperatorDao {

    @Query("SELECT * FROM operators WHERE name = :name LIMIT 1")
    abstract fun getOperator(name: String): OperatorEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(operatorEntity: OperatorEntity): Long

    /**
     * Find-or-create keyed by name, serialized on this DAO object so concurrent misses can't
     * insert twice. A new entity carries the generated row id and the name only; an existing row
     * is returned as stored.
     */
    fun getOperatorInstance(name: String): OperatorEntity {
        synchronized(this) {
            var operator = getOperator(name)

            if (operator == null) {
                val id = insert(
                    operatorEntity = OperatorEntity(
                        name = name
                    )
                )

                operator = OperatorEntity(
                    id = id,
                    name = name
                )
            }

            return operator
        }
    }
}
