/*
 * Stores and reads operator chat messages in two tables, one for incoming and one for outgoing
 * messages, on top of Room's RoomDatabase. The constructor builds one reusable insert, update or
 * delete helper per table and operation, plus four shared delete statements. The methods below
 * only bind values into these helpers inside transactions. Dates cross the database boundary as
 * Long values through one shared DateTimeConverter, and booleans cross as 1 or 0. Blocking methods
 * run at once on the caller's thread, while Completable, Single and Observable methods work only
 * when subscribed. Incoming message lists are joined to their operator rows through a second,
 * batched query.
 */
package ru.zenrenix.www.core.data.database.dao.chat;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ru.zenrenix.www.core.data.database.converter.DateTimeConverter;
import ru.zenrenix.www.core.data.database.entity.OperatorEntity;
import ru.zenrenix.www.core.data.database.entity.OperatorIncomingMessageEntity;
import ru.zenrenix.www.core.data.database.entity.OperatorsOutComingMessageEntity;
import ru.zenrenix.www.core.data.database.relation.OperatorIncomingMessageRelation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatOperatorDao_Impl implements ChatOperatorDao {
  // Database that owns every statement below; every transaction in this class begins and ends on
  // it, and the Observable queries register their table watches with it.
  private final RoomDatabase __db;

  // Binds an incoming message into an INSERT OR REPLACE, so a row that clashes with an existing
  // unique key replaces that row instead of failing the insert.
  private final EntityInsertionAdapter<OperatorIncomingMessageEntity> __insertionAdapterOfOperatorIncomingMessageEntity;

  private final EntityInsertionAdapter<OperatorsOutComingMessageEntity> __insertionAdapterOfOperatorsOutComingMessageEntity;

  // Shared by every adapter and query in this class, so a LocalDateTime is written and read back
  // through the same Long conversion in both directions.
  private final DateTimeConverter __dateTimeConverter = new DateTimeConverter();

  // Removes incoming rows by id alone; the rest of the passed entity is never read.
  private final EntityDeletionOrUpdateAdapter<OperatorIncomingMessageEntity> __deletionAdapterOfOperatorIncomingMessageEntity;

  // Rewrites every column of the incoming row whose id matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<OperatorIncomingMessageEntity> __updateAdapterOfOperatorIncomingMessageEntity;

  private final EntityDeletionOrUpdateAdapter<OperatorsOutComingMessageEntity> __deletionAdapterOfOperatorsOutComingMessageEntity;

  private final EntityDeletionOrUpdateAdapter<OperatorsOutComingMessageEntity> __updateAdapterOfOperatorsOutComingMessageEntity;

  // Shared statements are acquired, bound, executed and then released in each call, so the
  // compiled SQL can be reused by later calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteIncomingMessages;

  // Same table as the statement above, but without the date limit, so it clears every incoming
  // message of one user.
  private final SharedSQLiteStatement __preparedStmtOfDeleteIncomingMessages_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOutComingMessages;

  // Outgoing counterpart of the statement above: deletes every outgoing row of one user regardless
  // of sendDate.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOutComingMessages_1;

  // Only creates the helper objects here; their SQL text is returned by createQuery and compiled
  // against __db when a helper is first used.
  public ChatOperatorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOperatorIncomingMessageEntity = new EntityInsertionAdapter<OperatorIncomingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL. A new entity with id 0 binds NULL to the id
        // column, while id 12 binds 12 and, under OR REPLACE, overwrites any row already keyed 12.
        return "INSERT OR REPLACE INTO `operator_incoming_message` (`id`,`receiveDate`,`text`,`isRead`,`remoteId`,`operatorId`,`userId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OperatorIncomingMessageEntity value) {
        // Parameter positions must follow the column list above: 1 id, 2 receiveDate, 3 text, 4
        // isRead, 5 remoteId, 6 operatorId, 7 userId. Reordering either side silently stores
        // values in the wrong columns.
        stmt.bindLong(1, value.getId());
        final Long _tmp;
        // A null receive date converts to null and is stored as NULL instead of failing the bind;
        // any other date is stored as the converter's Long.
        _tmp = __dateTimeConverter.localDateTimeToUnixTime(value.getReceiveDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getText());
        }
        final int _tmp_1;
        // isRead is kept as an integer, 1 for true and 0 for false; readers below turn any nonzero
        // value back into true.
        _tmp_1 = value.isRead() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        // remoteId, operatorId and userId come from primitive getters here, so these three columns
        // are always bound to a number, never NULL.
        stmt.bindLong(5, value.getRemoteId());
        stmt.bindLong(6, value.getOperatorId());
        stmt.bindLong(7, value.getUserId());
      }
    };
    this.__deletionAdapterOfOperatorIncomingMessageEntity = new EntityDeletionOrUpdateAdapter<OperatorIncomingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // The delete matches on id only, so two entities with the same id but different text
        // delete the same row.
        return "DELETE FROM `operator_incoming_message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OperatorIncomingMessageEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfOperatorIncomingMessageEntity = new EntityDeletionOrUpdateAdapter<OperatorIncomingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // The id appears both in SET and in WHERE and receives the same value, so this update
        // cannot move a row to a new id; OR ABORT makes a constraint clash fail the statement.
        return "UPDATE OR ABORT `operator_incoming_message` SET `id` = ?,`receiveDate` = ?,`text` = ?,`isRead` = ?,`remoteId` = ?,`operatorId` = ?,`userId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OperatorIncomingMessageEntity value) {
        // Positions 1 to 7 mirror the insert binding; position 8 is the WHERE id.
        stmt.bindLong(1, value.getId());
        final Long _tmp;
        _tmp = __dateTimeConverter.localDateTimeToUnixTime(value.getReceiveDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getText());
        }
        final int _tmp_1;
        _tmp_1 = value.isRead() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        stmt.bindLong(5, value.getRemoteId());
        stmt.bindLong(6, value.getOperatorId());
        stmt.bindLong(7, value.getUserId());
        // An entity whose id has no row updates nothing and raises no error.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__insertionAdapterOfOperatorsOutComingMessageEntity = new EntityInsertionAdapter<OperatorsOutComingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // Same nullif rule as the incoming insert. This table has no operatorId column, and its
        // remoteId may be NULL.
        return "INSERT OR REPLACE INTO `operators_outcoming_message` (`id`,`sendDate`,`text`,`isDelivered`,`remoteId`,`userId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OperatorsOutComingMessageEntity value) {
        stmt.bindLong(1, value.getId());
        final Long _tmp;
        // A null send date is stored as NULL, the same as a null receive date.
        _tmp = __dateTimeConverter.localDateTimeToUnixTime(value.getSendDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getText());
        }
        final int _tmp_1;
        _tmp_1 = value.isDelivered() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        // The outgoing remoteId is a nullable Integer, unlike the incoming int, so a null value is
        // written as NULL instead of throwing on unboxing.
        if (value.getRemoteId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getRemoteId());
        }
        stmt.bindLong(6, value.getUserId());
      }
    };
    this.__deletionAdapterOfOperatorsOutComingMessageEntity = new EntityDeletionOrUpdateAdapter<OperatorsOutComingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `operators_outcoming_message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OperatorsOutComingMessageEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfOperatorsOutComingMessageEntity = new EntityDeletionOrUpdateAdapter<OperatorsOutComingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // Seven placeholders: six SET values, then the id again for the WHERE clause.
        return "UPDATE OR ABORT `operators_outcoming_message` SET `id` = ?,`sendDate` = ?,`text` = ?,`isDelivered` = ?,`remoteId` = ?,`userId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OperatorsOutComingMessageEntity value) {
        stmt.bindLong(1, value.getId());
        final Long _tmp;
        _tmp = __dateTimeConverter.localDateTimeToUnixTime(value.getSendDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getText());
        }
        final int _tmp_1;
        _tmp_1 = value.isDelivered() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        if (value.getRemoteId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getRemoteId());
        }
        stmt.bindLong(6, value.getUserId());
        // Repeats the id for WHERE, so an update only ever touches the row the entity already
        // names.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteIncomingMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strict less-than on the stored Long: with a cutoff that converts to 1000, a row stored
        // as 999 is removed and one stored as 1000 is kept.
        final String _query = "delete from operator_incoming_message where userId = ? and receiveDate < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteIncomingMessages_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all incoming rows for the user, whatever their date.
        final String _query = "delete from operator_incoming_message where userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOutComingMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same strict cutoff rule as the incoming delete, applied to sendDate.
        final String _query = "delete from operators_outcoming_message where userId = ? and sendDate < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOutComingMessages_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from operators_outcoming_message where userId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertIncomingMessage(final OperatorIncomingMessageEntity messageEntity) {
    // Room's guard against running this blocking call while a suspending transaction is in
    // progress, where it would not join that transaction.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction; if it throws, setTransactionSuccessful is skipped
    // and endTransaction in finally rolls the insert back.
    __db.beginTransaction();
    try {
      // Returns the rowid that SQLite reports for the inserted row, or -1 if executeInsert
      // inserted nothing.
      long _result = __insertionAdapterOfOperatorIncomingMessageEntity.insertAndReturnId(messageEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertIncomingMessages(final List<? extends OperatorIncomingMessageEntity> messageEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction, so either every row is stored or, if any row
      // throws, none is.
      __insertionAdapterOfOperatorIncomingMessageEntity.insert(messageEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable deleteIncomingMessages(final List<? extends OperatorIncomingMessageEntity> messageEntities) {
    // Nothing runs until subscription, and each new subscription deletes again. There is no
    // suspending-transaction assertion here, because the work runs on whichever thread the
    // subscriber chooses.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Deletes each entity by its id; the number of removed rows is dropped, and ids with no
          // row are skipped without error.
          __deletionAdapterOfOperatorIncomingMessageEntity.handleMultiple(messageEntities);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable updateIncomingMessages(final List<? extends OperatorIncomingMessageEntity> messageEntities) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Each entity is updated by id inside the same transaction, so a failure in any of them,
          // such as an OR ABORT constraint clash, rolls back the whole batch.
          __updateAdapterOfOperatorIncomingMessageEntity.handleMultiple(messageEntities);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Long> insertOutComingMessage(final OperatorsOutComingMessageEntity outComingMessage) {
    // The Single emits the new rowid once subscribed; an exception from the insert reaches the
    // subscriber as onError instead of being thrown to the caller.
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfOperatorsOutComingMessageEntity.insertAndReturnId(outComingMessage);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void insertOutComingMessages(final List<? extends OperatorsOutComingMessageEntity> outComingMessages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A batch insert of outgoing messages under one transaction, with the same replace and
      // nullif rules as insertOutComingMessage.
      __insertionAdapterOfOperatorsOutComingMessageEntity.insert(outComingMessages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable deleteOutComingMessages(final List<? extends OperatorsOutComingMessageEntity> outComingMessages) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfOperatorsOutComingMessageEntity.handleMultiple(outComingMessages);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Unlike updateIncomingMessages, this update is blocking and runs immediately on the caller's
  // thread.
  @Override
  public void updateOutComingMessages(final List<? extends OperatorsOutComingMessageEntity> outComingMessages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates match rows by id; an empty list still opens and commits an empty transaction.
      __updateAdapterOfOperatorsOutComingMessageEntity.handleMultiple(outComingMessages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Observable<List<OperatorIncomingMessageRelation>> getIncomingMessages(final long userId) {
    // Newest first by receiveDate. SQLite treats NULL as smaller than any value, so rows with a
    // NULL receiveDate come last in this descending order.
    final String _sql = "select * from operator_incoming_message where userId = ? order by receiveDate desc";
    // The query object is built and bound once, then reused on every re-run of the Observable, so
    // the user id bound here stays fixed for the stream's lifetime.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Re-runs the callable whenever either table is written. The operators table is included
    // because each emitted item carries operator data.
    return RxRoom.createObservable(__db, new String[]{"operators","operator_incoming_message"}, new Callable<List<OperatorIncomingMessageRelation>>() {
      @Override
      public List<OperatorIncomingMessageRelation> call() throws Exception {
        // The message query and the operator lookup run in one transaction so they read the same
        // state; the transaction only reads, yet it is still marked successful before it ends.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfReceiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveDate");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
            final int _cursorIndexOfOperatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "operatorId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            // Maps each distinct operatorId to its OperatorEntity. Keys go in with null values
            // first, and the batched lookup then fills in the values.
            final LongSparseArray<OperatorEntity> _collectionOperator = new LongSparseArray<OperatorEntity>();
            // The first pass only gathers operator ids. Messages from the same operator add the
            // key once, so ids 3, 7, 3 leave the keys {3, 7}.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfOperatorId);
              _collectionOperator.put(_tmpKey, null);
            }
            // Rewinds to before the first row so the second loop reads every message again from
            // the top.
            _cursor.moveToPosition(-1);
            // One extra query fetches every needed operator at once instead of one query per
            // message.
            __fetchRelationshipoperatorsAsOperatorEntity(_collectionOperator);
            // getCount gives the number of matching rows, so the list never needs to grow.
            final List<OperatorIncomingMessageRelation> _result = new ArrayList<OperatorIncomingMessageRelation>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final OperatorIncomingMessageRelation _item;
              final OperatorIncomingMessageEntity _tmpOperatorIncomingMessageEntity;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              final LocalDateTime _tmpReceiveDate;
              final Long _tmp;
              if (_cursor.isNull(_cursorIndexOfReceiveDate)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getLong(_cursorIndexOfReceiveDate);
              }
              // A NULL column is passed to the converter as null, so the converter alone decides
              // what a missing date becomes.
              _tmpReceiveDate = __dateTimeConverter.unixTimeToLocalDateTime(_tmp);
              final String _tmpText;
              _tmpText = _cursor.getString(_cursorIndexOfText);
              final boolean _tmpIsRead;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsRead);
              _tmpIsRead = _tmp_1 != 0;
              final int _tmpRemoteId;
              // remoteId is read back as an int, although it was written with bindLong.
              _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
              final long _tmpOperatorId;
              _tmpOperatorId = _cursor.getLong(_cursorIndexOfOperatorId);
              final long _tmpUserId;
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
              _tmpOperatorIncomingMessageEntity = new OperatorIncomingMessageEntity(_tmpId,_tmpReceiveDate,_tmpText,_tmpIsRead,_tmpRemoteId,_tmpOperatorId,_tmpUserId);
              // The operatorId is looked up again from the cursor. An id with no row in operators
              // keeps its null value in the map, so that relation is built with a null operator.
              final OperatorEntity _tmpOperatorEntity_1 = _collectionOperator.get(_cursor.getLong(_cursorIndexOfOperatorId));
              _item = new OperatorIncomingMessageRelation(_tmpOperatorIncomingMessageEntity,_tmpOperatorEntity_1);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The statement is released only when the callable is collected, because every table change
      // runs the query again with the same statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Observable<Long> getUnreadIncomingMessagesCount(final long userId) {
    // count(*) always yields exactly one row, so an unmatched user gives 0. The null branches
    // below only cover the general single-value read path.
    final String _sql = "select count(*) from operator_incoming_message where userId = ? and isRead = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Watches only the incoming table, so any write there, such as flipping isRead, emits a fresh
    // count.
    return RxRoom.createObservable(__db, new String[]{"operator_incoming_message"}, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public OperatorIncomingMessageEntity getIncomingMessage(final int remoteId) {
    // Only the first matching row is returned. If several rows share a remoteId, this query does
    // not fix which one comes first.
    final String _sql = "select * from operator_incoming_message where remoteId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, remoteId);
    __db.assertNotSuspendingTransaction();
    // Runs immediately on the caller's thread without a transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReceiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveDate");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfOperatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "operatorId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final OperatorIncomingMessageEntity _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final LocalDateTime _tmpReceiveDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfReceiveDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfReceiveDate);
        }
        _tmpReceiveDate = __dateTimeConverter.unixTimeToLocalDateTime(_tmp);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final boolean _tmpIsRead;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp_1 != 0;
        final int _tmpRemoteId;
        _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
        final long _tmpOperatorId;
        _tmpOperatorId = _cursor.getLong(_cursorIndexOfOperatorId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result = new OperatorIncomingMessageEntity(_tmpId,_tmpReceiveDate,_tmpText,_tmpIsRead,_tmpRemoteId,_tmpOperatorId,_tmpUserId);
      } else {
        // A remoteId with no row returns null, not an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // A one-shot query, so the statement is released here in finally instead of in a finalizer.
      _statement.release();
    }
  }

  @Override
  public Completable deleteIncomingMessages(final long userId, final LocalDateTime receiveDate) {
    // The deletion happens only when the Completable is subscribed, and again on each
    // resubscription.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is taken and bound before the transaction begins. It is released in
        // finally, after the transaction ends, so the next caller can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIncomingMessages.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 2;
        final Long _tmp;
        // Converts the cutoff date. A null cutoff binds NULL, and receiveDate < NULL is never true
        // in SQL, so nothing is deleted.
        _tmp = __dateTimeConverter.localDateTimeToUnixTime(receiveDate);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        __db.beginTransaction();
        try {
          // The number of deleted rows is ignored; the Completable completes even when nothing
          // matched.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteIncomingMessages.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteIncomingMessages(final long userId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Uses the date-free statement, so every incoming row of this user is removed.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIncomingMessages_1.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteIncomingMessages_1.release(_stmt);
        }
      }
    });
  }

  @Override
  public OperatorsOutComingMessageEntity getOutComingMessage(final long id) {
    // Looks up by the local id column rather than by remoteId, so it finds at most one row when id
    // is the table's key.
    final String _sql = "select * from operators_outcoming_message where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSendDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDate");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfIsDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelivered");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final OperatorsOutComingMessageEntity _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final LocalDateTime _tmpSendDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfSendDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfSendDate);
        }
        _tmpSendDate = __dateTimeConverter.unixTimeToLocalDateTime(_tmp);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final boolean _tmpIsDelivered;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDelivered);
        _tmpIsDelivered = _tmp_1 != 0;
        // remoteId is read back as a nullable Integer, so a NULL column gives null instead of 0.
        final Integer _tmpRemoteId;
        if (_cursor.isNull(_cursorIndexOfRemoteId)) {
          _tmpRemoteId = null;
        } else {
          _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
        }
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result = new OperatorsOutComingMessageEntity(_tmpId,_tmpSendDate,_tmpText,_tmpIsDelivered,_tmpRemoteId,_tmpUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Observable<List<OperatorsOutComingMessageEntity>> getOutComingMessages(final long userId) {
    // Newest first by sendDate; rows with a NULL sendDate sort last.
    final String _sql = "select * from operators_outcoming_message where userId = ? order by sendDate desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Only the outgoing table is watched, so changes to incoming messages or operators do not
    // re-run this query.
    return RxRoom.createObservable(__db, new String[]{"operators_outcoming_message"}, new Callable<List<OperatorsOutComingMessageEntity>>() {
      @Override
      public List<OperatorsOutComingMessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSendDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDate");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfIsDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelivered");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final List<OperatorsOutComingMessageEntity> _result = new ArrayList<OperatorsOutComingMessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OperatorsOutComingMessageEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final LocalDateTime _tmpSendDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfSendDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfSendDate);
            }
            _tmpSendDate = __dateTimeConverter.unixTimeToLocalDateTime(_tmp);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final boolean _tmpIsDelivered;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDelivered);
            _tmpIsDelivered = _tmp_1 != 0;
            final Integer _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
            }
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            _item = new OperatorsOutComingMessageEntity(_tmpId,_tmpSendDate,_tmpText,_tmpIsDelivered,_tmpRemoteId,_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<OperatorsOutComingMessageEntity>> getNotDeliveredOutComingMessages(final long userId) {
    // isDelivered = 0 matches rows stored with false. Because any write to the table re-runs the
    // query, a message leaves this list once it is updated with isDelivered true.
    final String _sql = "select * from operators_outcoming_message where userId = ? and isDelivered = 0 order by sendDate desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return RxRoom.createObservable(__db, new String[]{"operators_outcoming_message"}, new Callable<List<OperatorsOutComingMessageEntity>>() {
      @Override
      public List<OperatorsOutComingMessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSendDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDate");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfIsDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelivered");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          // Rows keep the SQL order, newest sendDate first.
          final List<OperatorsOutComingMessageEntity> _result = new ArrayList<OperatorsOutComingMessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OperatorsOutComingMessageEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final LocalDateTime _tmpSendDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfSendDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfSendDate);
            }
            _tmpSendDate = __dateTimeConverter.unixTimeToLocalDateTime(_tmp);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final boolean _tmpIsDelivered;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDelivered);
            _tmpIsDelivered = _tmp_1 != 0;
            final Integer _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
            }
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            _item = new OperatorsOutComingMessageEntity(_tmpId,_tmpSendDate,_tmpText,_tmpIsDelivered,_tmpRemoteId,_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Completable deleteOutComingMessages(final long userId, final LocalDateTime sendDate) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Acquired and bound before the transaction, then released in finally; this mirrors the
        // incoming date-based delete.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOutComingMessages.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 2;
        final Long _tmp;
        // A null sendDate cutoff binds NULL, and sendDate < NULL matches no row, so nothing is
        // deleted.
        _tmp = __dateTimeConverter.localDateTimeToUnixTime(sendDate);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteOutComingMessages.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteOutComingMessages(final long userId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The date-free variant: deletes every outgoing row of this user.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOutComingMessages_1.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        __db.beginTransaction();
        try {
          // The affected row count is dropped, so deleting for a user with no rows still completes
          // normally.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteOutComingMessages_1.release(_stmt);
        }
      }
    });
  }

  // Fills the values of _map in place with the operators whose ids are its keys. Keys with no
  // matching operator row keep their null value.
  private void __fetchRelationshipoperatorsAsOperatorEntity(final LongSparseArray<OperatorEntity> _map) {
    // An empty map returns early, which also avoids building an invalid "IN ()" clause.
    if (_map.isEmpty()) {
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`name` FROM `operators` WHERE `id` IN (");
    final int _inputSize = _map.size();
    // Adds one placeholder per key, so two keys give "IN (?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    // Binds keys in LongSparseArray index order, which is ascending key order; placeholder i + 1
    // receives keyAt(i), so keys {3, 7} bind 3 then 7.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing. Without an id column nothing can be
      // matched, so every value stays null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      while(_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Stores the operator only under a key the caller asked for.
        if (_map.containsKey(_tmpKey)) {
          final OperatorEntity _item_1;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final String _tmpName;
          // getString returns null for a NULL name, so an operator can carry a null name.
          _tmpName = _cursor.getString(_cursorIndexOfName);
          _item_1 = new OperatorEntity(_tmpId,_tmpName);
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
      // This query runs once per call, so its statement is released as soon as the cursor is
      // closed.
      _stmt.release();
    }
  }
}
