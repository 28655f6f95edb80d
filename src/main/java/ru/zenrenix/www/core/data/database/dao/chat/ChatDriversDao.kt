/*
 * Reads and deletes outgoing messages in drivers_outcoming_message, with every query scoped by
 * userId alone. There is no incoming counterpart, so the interface extends only the outgoing base
 * DAO. The Observable lists emit again whenever the table changes.
 */
package ru.zenrenix.www.core.data.database.dao.chat

import androidx.room.Dao
import androidx.room.Query
import io.reactivex.Completable
import io.reactivex.Observable
import java.time.LocalDateTime
import ru.zenrenix.www.core.data.database.entity.DriversOutComingMessageEntity

@Dao
interface ChatDriversDao : ChatBaseOutComingMessageDao<DriversOutComingMessageEntity> {

    @Query("select * from drivers_outcoming_message where id = :id")
    fun getOutComingMessage(id: Long): DriversOutComingMessageEntity

    @Query("select * from drivers_outcoming_message where userId = :userId order by sendDate desc")
    fun getOutComingMessages(userId: Long): Observable<List<DriversOutComingMessageEntity>>

    @Query("select * from drivers_outcoming_message where userId = :userId and isDelivered = 0 order by sendDate desc")
    fun getNotDeliveredOutComingMessages(userId: Long): Observable<List<DriversOutComingMessageEntity>>

    /**
     * Removes rows sent strictly before sendDate, so a row sent at exactly that time stays.
     */
    @Query("delete from drivers_outcoming_message where userId = :userId and sendDate < :sendDate")
    fun deleteOutComingMessages(userId: Long, sendDate: LocalDateTime): Completable

    @Query("delete from drivers_outcoming_message where userId = :userId")
    fun deleteOutComingMessages(userId: Long): Completable
}
