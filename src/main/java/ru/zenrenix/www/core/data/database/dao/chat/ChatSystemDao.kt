/*
 * Reads and deletes system notifications, which exist only as incoming messages in
 * system_incoming_message and are scoped by userId. The interface extends only the incoming base
 * DAO. It returns lists newest first as plain entities, plus a live unread count.
 */
package ru.zenrenix.www.core.data.database.dao.chat

import androidx.room.Dao
import androidx.room.Query
import io.reactivex.Completable
import io.reactivex.Observable
import java.time.LocalDateTime
import ru.zenrenix.www.core.data.database.entity.SystemIncomingMessageEntity

@Dao
interface ChatSystemDao : ChatBaseIncomingMessageDao<SystemIncomingMessageEntity> {

    @Query("select * from system_incoming_message where userId = :userId order by receiveDate desc")
    fun getIncomingMessages(userId: Long): Observable<List<SystemIncomingMessageEntity>>

    @Query("select count(*) from system_incoming_message where userId = :userId and isRead = 0")
    fun getUnreadIncomingMessagesCount(userId: Long): Observable<Long>

    @Query("select * from system_incoming_message where remoteId = :remoteId")
    fun getIncomingMessage(remoteId: Int): SystemIncomingMessageEntity

    /**
     * Keeps rows whose receiveDate is equal to or later than the cutoff.
     */
    @Query("delete from system_incoming_message where userId = :userId and receiveDate < :receiveDate")
    fun deleteIncomingMessages(userId: Long, receiveDate: LocalDateTime): Completable

    @Query("delete from system_incoming_message where userId = :userId")
    fun deleteIncomingMessages(userId: Long): Completable
}
