/*
 * Stores and reads outgoing driver chat messages in the drivers_outcoming_message table through
 * Room, converting each DriversOutComingMessageEntity to and from a row. The constructor builds
 * reusable statements for insert, delete-by-id, update and two bulk deletes, which the methods
 * below share. Every write runs between beginTransaction and endTransaction, and
 * setTransactionSuccessful comes only after the statement succeeds, so an exception rolls the work
 * back. Some methods act at once on the caller's thread. The Rx methods wait until subscription,
 * and the two list queries return Observables that run their query again whenever the table
 * changes. Send dates cross the boundary as Unix time through DateTimeConverter in both
 * directions.
 */
package ru.zenrenix.www.core.data.database.dao.chat;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ru.zenrenix.www.core.data.database.converter.DateTimeConverter;
import ru.zenrenix.www.core.data.database.entity.DriversOutComingMessageEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatDriversDao_Impl implements ChatDriversDao {
  // Database that owns every statement and transaction below; all methods share it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DriversOutComingMessageEntity> __insertionAdapterOfDriversOutComingMessageEntity;

  // One converter instance serves both binding and reading sendDate, so writes and reads use the
  // same conversion.
  private final DateTimeConverter __dateTimeConverter = new DateTimeConverter();

  // Deletes by primary key only (see its bind), so the other fields of the passed entities are
  // ignored.
  private final EntityDeletionOrUpdateAdapter<DriversOutComingMessageEntity> __deletionAdapterOfDriversOutComingMessageEntity;

  private final EntityDeletionOrUpdateAdapter<DriversOutComingMessageEntity> __updateAdapterOfDriversOutComingMessageEntity;

  // Compiled once and reused; each use must pair acquire with release, because its bindings are
  // overwritten on the next acquire.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOutComingMessages;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOutComingMessagesBeforeDate;

  public ChatDriversDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDriversOutComingMessageEntity = new EntityInsertionAdapter<DriversOutComingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL in place of an id of 0, so a new entity with id 0 gets a key
        // chosen by SQLite. A nonzero id such as 5 replaces any existing row 5 because of OR
        // REPLACE.
        return "INSERT OR REPLACE INTO `drivers_outcoming_message` (`id`,`sendDate`,`text`,`isDelivered`,`remoteId`,`userId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriversOutComingMessageEntity value) {
        // Parameter positions 1 to 6 must follow the column order listed in createQuery;
        // reordering either side stores values in the wrong columns.
        stmt.bindLong(1, value.getId());
        final Long _tmp;
        // A null sendDate, or a null from the converter, is stored as SQL NULL rather than
        // failing.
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
        // The boolean is stored as 1 or 0, and the readers below treat any nonzero value as true.
        _tmp_1 = value.isDelivered() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        // remoteId is nullable, so a message with no remote id keeps NULL in that column.
        if (value.getRemoteId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getRemoteId());
        }
        // userId is a primitive and always bound; the user filters in the queries and deletes
        // depend on it.
        stmt.bindLong(6, value.getUserId());
      }
    };
    this.__deletionAdapterOfDriversOutComingMessageEntity = new EntityDeletionOrUpdateAdapter<DriversOutComingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `drivers_outcoming_message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriversOutComingMessageEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDriversOutComingMessageEntity = new EntityDeletionOrUpdateAdapter<DriversOutComingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // The SET id and the WHERE id are both bound from getId, so the key never changes. OR
        // REPLACE makes a uniqueness conflict caused by the update remove the conflicting row
        // instead of failing.
        return "UPDATE OR REPLACE `drivers_outcoming_message` SET `id` = ?,`sendDate` = ?,`text` = ?,`isDelivered` = ?,`remoteId` = ?,`userId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriversOutComingMessageEntity value) {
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
        // Parameter 7 is the WHERE key; it repeats parameter 1, so a row is found by the entity's
        // own id.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteOutComingMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from drivers_outcoming_message where userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOutComingMessagesBeforeDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strict, so a message sent exactly at the given moment is kept. Rows
        // whose sendDate is NULL never satisfy it and are never deleted.
        final String _query = "delete from drivers_outcoming_message where userId = ? and sendDate < ?";
        return _query;
      }
    };
  }

  @Override
  public Single<Long> insertOutComingMessage(final DriversOutComingMessageEntity outComingMessage) {
    // Nothing touches the database until subscription, and the work then runs on whatever
    // scheduler the subscriber uses.
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the rowid of the inserted row, which for id 0 is the key SQLite has just
          // chosen.
          long _result = __insertionAdapterOfDriversOutComingMessageEntity.insertAndReturnId(outComingMessage);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Runs on both success and exception; without setTransactionSuccessful having run,
          // ending the transaction rolls it back.
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void insertOutComingMessages(final List<? extends DriversOutComingMessageEntity> outComingMessages) {
    // Room throws here if the call is made inside a coroutine-based transaction, where this
    // blocking call is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so if one row throws, none of the rows are kept;
      // an empty list commits nothing.
      __insertionAdapterOfDriversOutComingMessageEntity.insert(outComingMessages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable deleteOutComingMessages(final List<? extends DriversOutComingMessageEntity> outComingMessages) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Each entity is deleted by its id. Ids with no row delete nothing, and an empty list
          // leaves the table unchanged.
          __deletionAdapterOfDriversOutComingMessageEntity.handleMultiple(outComingMessages);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void updateOutComingMessages(final List<? extends DriversOutComingMessageEntity> outComingMessages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs synchronously on the caller's thread. Each entity updates the row with its id, and an
      // entity whose id is absent changes nothing.
      __updateAdapterOfDriversOutComingMessageEntity.handleMultiple(outComingMessages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable deleteOutComingMessages(final long userId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Takes the shared compiled statement and binds the user before the transaction; the
        // finally block below returns it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOutComingMessages.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Released after endTransaction and inside finally, so the shared statement is freed
          // even when the delete throws.
          __preparedStmtOfDeleteOutComingMessages.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteOutComingMessages(final long userId, final LocalDateTime date) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOutComingMessagesBeforeDate.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 2;
        final Long _tmp;
        // A null date binds NULL. Since sendDate < NULL is never true, that call deletes nothing.
        _tmp = __dateTimeConverter.localDateTimeToUnixTime(date);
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
          __preparedStmtOfDeleteOutComingMessagesBeforeDate.release(_stmt);
        }
      }
    });
  }

  @Override
  public Observable<List<DriversOutComingMessageEntity>> getOutComingMessages(final long userId) {
    // Newest messages come first. SQLite orders NULL below every value, so rows with no sendDate
    // come last.
    final String _sql = "select * from drivers_outcoming_message where userId = ? order by sendDate desc";
    // Acquired and bound once per method call; the same bound statement is reused each time the
    // Observable runs the query again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Room runs the callable on subscription and again whenever drivers_outcoming_message is
    // invalidated, so any insert, update or delete above causes a fresh list to be emitted.
    return RxRoom.createObservable(__db, new String[]{"drivers_outcoming_message"}, new Callable<List<DriversOutComingMessageEntity>>() {
      @Override
      public List<DriversOutComingMessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSendDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDate");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfIsDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelivered");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          // Sized from the row count so the list never grows while rows are added; an empty result
          // gives an empty list, not null.
          final List<DriversOutComingMessageEntity> _result = new ArrayList<DriversOutComingMessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DriversOutComingMessageEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Long _tmpSendDate;
            if (_cursor.isNull(_cursorIndexOfSendDate)) {
              _tmpSendDate = null;
            } else {
              _tmpSendDate = _cursor.getLong(_cursorIndexOfSendDate);
            }
            final LocalDateTime _tmpSendDate_1;
            _tmpSendDate_1 = __dateTimeConverter.unixTimeToLocalDateTime(_tmpSendDate);
            final String _tmpText;
            // getString returns null for a NULL text column, which passes straight into the
            // entity.
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final boolean _tmpIsDelivered;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDelivered);
            _tmpIsDelivered = _tmp != 0;
            final Integer _tmpRemoteId;
            // isNull is checked first because getInt would turn a NULL remoteId into 0.
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
            }
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            // Argument order must match the entity constructor: id, sendDate, text, isDelivered,
            // remoteId, userId.
            _item = new DriversOutComingMessageEntity(_tmpId,_tmpSendDate_1,_tmpText,_tmpIsDelivered,_tmpRemoteId,_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when the callable is garbage-collected, because
        // each run of the query needs it.
        _statement.release();
      }
    });
  }

  // Runs synchronously on the caller's thread and returns null when no row has this id.
  @Override
  public DriversOutComingMessageEntity getOutComingMessage(final long id) {
    final String _sql = "select * from drivers_outcoming_message where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Room throws here if the call is made inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSendDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDate");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfIsDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelivered");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final DriversOutComingMessageEntity _result;
      // Only the first row is read; if there are more rows, they are ignored.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final Long _tmpSendDate;
        if (_cursor.isNull(_cursorIndexOfSendDate)) {
          _tmpSendDate = null;
        } else {
          _tmpSendDate = _cursor.getLong(_cursorIndexOfSendDate);
        }
        final LocalDateTime _tmpSendDate_1;
        _tmpSendDate_1 = __dateTimeConverter.unixTimeToLocalDateTime(_tmpSendDate);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final boolean _tmpIsDelivered;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDelivered);
        _tmpIsDelivered = _tmp != 0;
        final Integer _tmpRemoteId;
        if (_cursor.isNull(_cursorIndexOfRemoteId)) {
          _tmpRemoteId = null;
        } else {
          _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
        }
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result = new DriversOutComingMessageEntity(_tmpId,_tmpSendDate_1,_tmpText,_tmpIsDelivered,_tmpRemoteId,_tmpUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released together with the cursor, since no Observable holds on to this statement.
      _statement.release();
    }
  }

  @Override
  public Observable<List<DriversOutComingMessageEntity>> getNotDeliveredOutComingMessages(
      final long userId) {
    // isDelivered = 0 matches the rows the bind step stored with false, so a message drops out of
    // this stream once an update marks it delivered.
    final String _sql = "select * from drivers_outcoming_message where userId = ? and isDelivered = 0 order by sendDate desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Re-runs on every change to the table, so each emission holds the full current list of
    // undelivered messages.
    return RxRoom.createObservable(__db, new String[]{"drivers_outcoming_message"}, new Callable<List<DriversOutComingMessageEntity>>() {
      @Override
      public List<DriversOutComingMessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSendDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDate");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfIsDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelivered");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final List<DriversOutComingMessageEntity> _result = new ArrayList<DriversOutComingMessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DriversOutComingMessageEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Long _tmpSendDate;
            if (_cursor.isNull(_cursorIndexOfSendDate)) {
              _tmpSendDate = null;
            } else {
              _tmpSendDate = _cursor.getLong(_cursorIndexOfSendDate);
            }
            final LocalDateTime _tmpSendDate_1;
            _tmpSendDate_1 = __dateTimeConverter.unixTimeToLocalDateTime(_tmpSendDate);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final boolean _tmpIsDelivered;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDelivered);
            _tmpIsDelivered = _tmp != 0;
            final Integer _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
            }
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            _item = new DriversOutComingMessageEntity(_tmpId,_tmpSendDate_1,_tmpText,_tmpIsDelivered,_tmpRemoteId,_tmpUserId);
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
}
