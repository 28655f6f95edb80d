/*
 * Finds a user row by remote_id and creates one on first sight, and it also lists every stored
 * user.
 */
package ru.zenrenix.www.core.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.zenrenix.www.core.data.database.entity.UserEntity

@Dao
abstract class UserDao {

    @Query("SELECT * FROM users")
    abstract fun getUsers(): List<UserEntity>

    @Query("SELECT * FROM users WHERE remote_id = :remoteId LIMIT 1")
    abstract fun getUser(remoteId: Int): UserEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(userEntity: UserEntity): Long

    /**
     * Find-or-create under this DAO object's lock. AppDatabase's first-run callback passes 0 when
     * the saved login is blank, so that case yields a user with remote_id 0 whose id is the one
     * insert generated.
     */
    fun getUserInstance(remoteId: Int): UserEntity {
        synchronized(this) {
            var user = getUser(remoteId)

            if (user == null) {
                val insertedId = insert(UserEntity(remoteId = remoteId))
                user = UserEntity(
                    id = insertedId,
                    remoteId = remoteId,
                )
            }

            return user
        }
    }
}
