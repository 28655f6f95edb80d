/*
 * Reads and deletes chat with operators: incoming messages live in operator_incoming_message and
 * outgoing ones in operators_outcoming_message. Every query is scoped by userId only, with no
 * per-operator filter. Incoming lists come back as relations loaded inside a transaction, outgoing
 * ones as bare entities. Observable results emit again when their table changes, and deletes run
 * only once their Completable is subscribed.
 */
package ru.zenrenix.www.core.data.database.dao.chat

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Completable
import io.reactivex.Observable
import java.time.LocalDateTime
import ru.zenrenix.www.core.data.database.entity.OperatorIncomingMessageEntity
import ru.zenrenix.www.core.data.database.entity.OperatorsOutComingMessageEntity
import ru.zenrenix.www.core.data.database.relation.OperatorIncomingMessageRelation

@Dao
interface ChatOperatorDao : ChatBaseIncomingMessageDao<OperatorIncomingMessageEntity>,
    ChatBaseOutComingMessageDao<OperatorsOutComingMessageEntity> {

    @Transaction
    @Query("select * from operator_incoming_message where userId = :userId order by receiveDate desc")
    fun getIncomingMessages(userId: Long): Observable<List<OperatorIncomingMessageRelation>>

    /**
     * Emits a new count each time the incoming table changes, including 0 when every row is read.
     */
    @Query("select count(*) from operator_incoming_message where userId = :userId and isRead = 0")
    fun getUnreadIncomingMessagesCount(userId: Long): Observable<Long>

    /**
     * A one-shot lookup on the calling thread, filtered by remoteId only and not by userId.
     */
    @Query("select * from operator_incoming_message where remoteId = :remoteId")
    fun getIncomingMessage(remoteId: Int): OperatorIncomingMessageEntity

    @Query("delete from operator_incoming_message where userId = :userId and receiveDate < :receiveDate")
    fun deleteIncomingMessages(userId: Long, receiveDate: LocalDateTime): Completable

    @Query("delete from operator_incoming_message where userId = :userId")
    fun deleteIncomingMessages(userId: Long): Completable

    @Query("select * from operators_outcoming_message where id = :id")
    fun getOutComingMessage(id: Long): OperatorsOutComingMessageEntity

    @Query("select * from operators_outcoming_message where userId = :userId order by sendDate desc")
    fun getOutComingMessages(userId: Long): Observable<List<OperatorsOutComingMessageEntity>>

    /**
     * isDelivered = 0 matches false as stored. Newest first.
     */
    @Query("select * from operators_outcoming_message where userId = :userId and isDelivered = 0 order by sendDate desc")
    fun getNotDeliveredOutComingMessages(userId: Long): Observable<List<OperatorsOutComingMessageEntity>>

    @Query("delete from operators_outcoming_message where userId = :userId and sendDate < :sendDate")
    fun deleteOutComingMessages(userId: Long, sendDate: LocalDateTime): Completable

    @Query("delete from operators_outcoming_message where userId = :userId")
    fun deleteOutComingMessages(userId: Long): Completable
}
