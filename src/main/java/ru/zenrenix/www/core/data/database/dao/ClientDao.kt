/*
 * Looks up clients by remote_id and creates a client row the first time a remote id is seen.
 */
package ru.zenrenix.www.core.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.zenrenix.www.core.data.database.entity.ClientEntity

@Dao
abstract class ClientDao {

    @Query("SELECT * FROM clients WHERE remote_id = :remoteId")
    abstract fun getClient(remoteId: Int): ClientEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(clientEntity: ClientEntity): Long

    /**
     * Find-or-create under this DAO object's lock, so callers that share it can't both miss the
     * row and both insert it. For example, if remoteId 7 is missing and insert returns 12, the
     * result is ClientEntity(id = 12, remoteId = 7). An existing row is returned unchanged even
     * when the name passed in differs.
     */
    fun getClientInstance(name: String, remoteId: Int): ClientEntity {
        synchronized(this) {
            var client = getClient(remoteId)

            if (client == null) {
                val id = insert(
                    ClientEntity(
                        name = name,
                        remoteId = remoteId
                    )
                )

                client = ClientEntity(
                    id = id,
                    name = name,
                    remoteId = remoteId
                )
            }

            return client
        }
    }
}
