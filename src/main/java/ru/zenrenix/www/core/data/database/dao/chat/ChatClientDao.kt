/*
 * Reads and deletes locally stored chat messages with clients, kept in one incoming table and one
 * outgoing table, each scoped by userId and narrowed by clientId and orderId. Methods returning
 * Observable are live queries: Room emits again whenever the table behind them changes. Methods
 * returning a list or a single entity run once, on the calling thread. Deletes return a
 * Completable and do nothing until it is subscribed. Shared methods come from the two generic base
 * interfaces this one extends.
 */
package ru.zenrenix.www.core.data.database.dao.chat

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Completable
import io.reactivex.Observable
import java.time.LocalDateTime
import ru.zenrenix.www.core.data.database.entity.ClientIncomingMessageEntity
import ru.zenrenix.www.core.data.database.entity.ClientOutComingMessageEntity
import ru.zenrenix.www.core.data.database.relation.ClientIncomingMessageRelation
import ru.zenrenix.www.core.data.database.relation.ClientOutComingMessageRelation

@Dao
interface ChatClientDao : ChatBaseIncomingMessageDao<ClientIncomingMessageEntity>,
    ChatBaseOutComingMessageDao<ClientOutComingMessageEntity> {

    @Transaction
    @Query("select * from client_incoming_message where userId = :userId order by receiveDate desc")
    fun getIncomingMessages(userId: Long): Observable<List<ClientIncomingMessageRelation>>

    /**
     * A single conversation, oldest first, filtered on the same three columns as the table's
     * composite index.
     */
    @Transaction
    @Query("select * from client_incoming_message where userId = :userId and clientId = :clientId and orderId = :orderId order by receiveDate")
    fun getIncomingMessages(
        userId: Long,
        clientId: Long,
        orderId: Long
    ): Observable<List<ClientIncomingMessageRelation>>

    /**
     * Room expands remoteIds into one placeholder per element. An empty list matches no rows and
     * yields an empty result.
     */
    @Query("select * from client_incoming_message where userId = :userId and clientId = :clientId and orderId = :orderId and remoteId in (:remoteIds) order by receiveDate")
    fun getIncomingMessages(
        userId: Long,
        clientId: Long,
        orderId: Long,
        remoteIds: List<Int>
    ): List<ClientIncomingMessageEntity>

    @Query("select * from client_incoming_message where remoteId = :remoteId")
    fun getIncomingMessage(remoteId: Int): ClientIncomingMessageEntity

    /**
     * Only rows strictly older than the cutoff are removed, so a message whose receiveDate equals
     * it is kept.
     */
    @Query("delete from client_incoming_message where userId = :userId and receiveDate < :receiveDate")
    fun deleteIncomingMessages(userId: Long, receiveDate: LocalDateTime): Completable

    @Query("delete from client_incoming_message where userId = :userId")
    fun deleteIncomingMessages(userId: Long): Completable

    @Query("select * from client_outcoming_message where id = :id")
    fun getOutComingMessage(id: Long): ClientOutComingMessageEntity

    /**
     * The same conversation's sent messages, oldest first, emitted as bare entities.
     */
    @Transaction
    @Query("select * from client_outcoming_message where userId = :userId and clientId = :clientId and orderId = :orderId order by sendDate")
    fun getOutComingMessages(
        userId: Long,
        clientId: Long,
        orderId: Long
    ): Observable<List<ClientOutComingMessageEntity>>

    @Query("select * from client_outcoming_message where userId = :userId and clientId = :clientId and orderId = :orderId and remoteId in (:remoteIds) order by sendDate")
    fun getOutComingMessages(
        userId: Long,
        clientId: Long,
        orderId: Long,
        remoteIds: List<Int>
    ): List<ClientOutComingMessageEntity>

    /**
     * Boolean columns are stored as 0 or 1, so isDelivered = 0 selects messages not yet marked
     * delivered. Newest first.
     */
    @Transaction
    @Query("select * from client_outcoming_message where userId = :userId and isDelivered = 0 order by sendDate desc")
    fun getNotDeliveredOutComingMessages(userId: Long): Observable<List<ClientOutComingMessageRelation>>

    /**
     * Selects messages that are delivered but unread, up to and including remoteId. For example,
     * with remoteId 10, rows 7 and 10 match and row 11 does not. A row whose remoteId is null
     * never satisfies the comparison and is left out.
     */
    @Query("select * from client_outcoming_message where userId = :userId and isDelivered = 1 and isRead = 0 and remoteId <= :remoteId")
    fun getUnreadOutComingMessages(userId: Long, remoteId: Int): List<ClientOutComingMessageEntity>

    @Query("delete from client_outcoming_message where userId = :userId and sendDate < :sendDate")
    fun deleteOutComingMessages(userId: Long, sendDate: LocalDateTime): Completable

    @Query("delete from client_outcoming_message where userId = :userId")
    fun deleteOutComingMessages(userId: Long): Completable
}
