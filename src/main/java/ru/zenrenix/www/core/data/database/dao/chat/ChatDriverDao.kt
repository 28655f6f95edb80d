/*
 * Reads and deletes chat messages with drivers, kept in separate incoming and outgoing tables
 * scoped by userId and, in some queries, by driverId. Unlike the client chat, rows are never
 * narrowed by order. Observable queries emit again whenever their table changes, so a subscriber
 * to the unread count sees it drop as rows are marked read. Lookups by id or remoteId run once, on
 * the calling thread.
 */
package ru.zenrenix.www.core.data.database.dao.chat

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Completable
import io.reactivex.Observable
import java.time.LocalDateTime
import ru.zenrenix.www.core.data.database.entity.DriverIncomingMessageEntity
import ru.zenrenix.www.core.data.database.entity.DriverOutComingMessageEntity
import ru.zenrenix.www.core.data.database.relation.DriverIncomingMessageRelation
import ru.zenrenix.www.core.data.database.relation.DriverOutComingMessageRelation

@Dao
interface ChatDriverDao : ChatBaseIncomingMessageDao<DriverIncomingMessageEntity>,
    ChatBaseOutComingMessageDao<DriverOutComingMessageEntity> {

    /**
     * Newest first across all drivers. The transaction keeps the relation rows consistent with the
     * messages they belong to.
     */
    @Transaction
    @Query("select * from driver_incoming_message where userId = :userId order by receiveDate desc")
    fun getIncomingMessages(userId: Long): Observable<List<DriverIncomingMessageRelation>>

    /**
     * One driver's thread, oldest first.
     */
    @Transaction
    @Query("select * from driver_incoming_message where userId = :userId and driverId = :driverId order by receiveDate")
    fun getIncomingMessages(
        userId: Long,
        driverId: Long
    ): Observable<List<DriverIncomingMessageRelation>>

    /**
     * Counts rows whose isRead is stored as 0. When nothing is unread it emits 0 rather than an
     * empty result.
     */
    @Query("select count(*) from driver_incoming_message where userId = :userId and isRead = 0")
    fun getUnreadIncomingMessagesCount(userId: Long): Observable<Long>

    @Query("select * from driver_incoming_message where remoteId = :remoteId")
    fun getIncomingMessage(remoteId: Int): DriverIncomingMessageEntity

    /**
     * Removes only this user's rows received strictly before the cutoff.
     */
    @Query("delete from driver_incoming_message where userId = :userId and receiveDate < :receiveDate")
    fun deleteIncomingMessages(userId: Long, receiveDate: LocalDateTime): Completable

    @Query("delete from driver_incoming_message where userId = :userId")
    fun deleteIncomingMessages(userId: Long): Completable

    @Query("select * from driver_outcoming_message where id = :id")
    fun getOutComingMessage(id: Long): DriverOutComingMessageEntity

    @Transaction
    @Query("select * from driver_outcoming_message where userId = :userId order by sendDate desc")
    fun getOutComingMessages(userId: Long): Observable<List<DriverOutComingMessageRelation>>

    /**
     * One driver's sent messages, oldest first, as plain entities without relations.
     */
    @Query("select * from driver_outcoming_message where userId = :userId and driverId = :driverId order by sendDate")
    fun getOutComingMessages(
        userId: Long,
        driverId: Long
    ): Observable<List<DriverOutComingMessageEntity>>

    @Query("select * from driver_outcoming_message where userId = :userId and isDelivered = 0 order by sendDate desc")
    fun getNotDeliveredOutComingMessages(userId: Long): Observable<List<DriverOutComingMessageRelation>>

    @Query("delete from driver_outcoming_message where userId = :userId and sendDate < :sendDate")
    fun deleteOutComingMessages(userId: Long, sendDate: LocalDateTime): Completable

    @Query("delete from driver_outcoming_message where userId = :userId")
    fun deleteOutComingMessages(userId: Long): Completable
}
