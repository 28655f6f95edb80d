/*
 * Reads and writes car attribute values scoped to one user and one car, either as a blocking list
 * or as a Single. Inserts use REPLACE, so a row whose key already exists is removed and written
 * again.
 */
package ru.zenrenix.www.core.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Completable
import io.reactivex.Single
import ru.zenrenix.www.core.data.database.entity.CarAttributeEntity

@Dao
interface CarAttributeValuesDao {

    @Query("SELECT * FROM car_attribute_values WHERE user_id = :userId AND car_id = :carId ORDER BY car_id ASC")
    fun getCarAttributesValues(userId: Long, carId: Int): List<CarAttributeEntity>

    @Query("SELECT * FROM car_attribute_values WHERE user_id = :userId AND car_id = :carId ORDER BY car_id ASC")
    fun getCarAttributesValuesSingle(userId: Long, carId: Int): Single<List<CarAttributeEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(carAttributes: List<CarAttributeEntity>)

    /**
     * The Completable forms of insert and update do nothing until they are subscribed to.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(carAttributeEntity: CarAttributeEntity): Completable

    @Update
    fun update(carAttributeEntity: CarAttributeEntity): Completable

    @Delete
    fun delete(carAttributes: List<CarAttributeEntity>)
}
