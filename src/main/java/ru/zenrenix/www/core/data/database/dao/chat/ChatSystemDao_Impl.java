/*
 * Keeps system incoming messages in the Room-managed SQLite table `system_incoming_message` and
 * exposes inserts, updates, deletes and queries over it. The constructor builds the insert, delete
 * and update adapters and two shared delete statements once, and the methods below reuse them
 * against the same `__db`. Both insert methods and `getIncomingMessage` run at once on the
 * caller's thread. Deletes and updates return Completables that touch the database only when
 * subscribed, and the two list-style reads return Observables that RxRoom re-runs whenever the
 * table changes. `receiveDate` passes through one shared `DateTimeConverter` in both directions.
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

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ru.zenrenix.www.core.data.database.converter.DateTimeConverter;
import ru.zenrenix.www.core.data.database.entity.SystemIncomingMessageEntity;

@SuppressWarnings("unchecked")
public final class ChatSystemDao_Impl implements ChatSystemDao {
  /**
   * Every transaction in this class is begun, marked successful and ended on this database, and
   * all adapters and statements are bound to it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SystemIncomingMessageEntity> __insertionAdapterOfSystemIncomingMessageEntity;

  /**
   * One converter instance serves every bind and every read, so `receiveDate` is encoded and
   * decoded the same way everywhere.
   */
  private final DateTimeConverter __dateTimeConverter = new DateTimeConverter();

  private final EntityDeletionOrUpdateAdapter<SystemIncomingMessageEntity> __deletionAdapterOfSystemIncomingMessageEntity;

  private final EntityDeletionOrUpdateAdapter<SystemIncomingMessageEntity> __updateAdapterOfSystemIncomingMessageEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteIncomingMessages;

  /**
   * Differs from the statement above by an extra upper bound on `receiveDate`; the two back the
   * two `deleteIncomingMessages` overloads that take a user id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteIncomingMessages_1;

  public ChatSystemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSystemIncomingMessageEntity = new EntityInsertionAdapter<SystemIncomingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` turns an id of 0 into NULL, so an unsaved entity with id 0 is written
        // without an id value; with OR REPLACE, a row that conflicts with an existing key is
        // replaced rather than rejected.
        return "INSERT OR REPLACE INTO `system_incoming_message` (`id`,`receiveDate`,`text`,`isRead`,`remoteId`,`userId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SystemIncomingMessageEntity value) {
        // Positions are 1-based and follow the column order in the INSERT, so a column added to
        // the query must be bound at the matching index here.
        stmt.bindLong(1, value.getId());
        final Long _tmp;
        // A null result from the converter is bound as SQL NULL rather than as a number.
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
        // The boolean is stored as 1 or 0; the readers below treat any nonzero value as true.
        _tmp_1 = value.isRead() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        stmt.bindLong(5, value.getRemoteId());
        stmt.bindLong(6, value.getUserId());
      }
    };
    this.__deletionAdapterOfSystemIncomingMessageEntity = new EntityDeletionOrUpdateAdapter<SystemIncomingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `system_incoming_message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SystemIncomingMessageEntity value) {
        // Only the id is bound, so deletion matches by id alone and ignores the other fields of
        // the entity.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfSystemIncomingMessageEntity = new EntityDeletionOrUpdateAdapter<SystemIncomingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE lets the update overwrite another row that would otherwise raise a uniqueness
        // conflict instead of failing.
        return "UPDATE OR REPLACE `system_incoming_message` SET `id` = ?,`receiveDate` = ?,`text` = ?,`isRead` = ?,`remoteId` = ?,`userId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SystemIncomingMessageEntity value) {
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
        stmt.bindLong(6, value.getUserId());
        // The id is bound twice, as the new value at position 1 and in the WHERE clause here; both
        // come from `getId()`, so the id itself never changes, and an entity whose id is absent
        // from the table updates nothing.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteIncomingMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from system_incoming_message where userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteIncomingMessages_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strict, so a row whose `receiveDate` equals the bound value is kept,
        // and rows with NULL `receiveDate` are never matched.
        final String _query = "delete from system_incoming_message where userId = ? and receiveDate < ?";
        return _query;
      }
    };
  }

  @Override
  public long insertIncomingMessage(final SystemIncomingMessageEntity messageEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the written row. `setTransactionSuccessful` must precede
      // `endTransaction` for the write to commit; if the insert throws, the finally block ends the
      // transaction without it and the write is rolled back.
      final long _result = __insertionAdapterOfSystemIncomingMessageEntity.insertAndReturnId(messageEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertIncomingMessages(final List<? extends SystemIncomingMessageEntity> messageEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so a failure on any element rolls back the
      // elements already written.
      __insertionAdapterOfSystemIncomingMessageEntity.insert(messageEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable deleteIncomingMessages(final List<? extends SystemIncomingMessageEntity> messageEntities) {
    // Building the Completable runs no SQL; the callable runs on each subscription, on whatever
    // scheduler the subscriber uses.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Each entity is bound and executed in turn; entities whose id matches no row are passed
          // over without error.
          __deletionAdapterOfSystemIncomingMessageEntity.handleMultiple(messageEntities);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable updateIncomingMessages(final List<? extends SystemIncomingMessageEntity> messageEntities) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfSystemIncomingMessageEntity.handleMultiple(messageEntities);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteIncomingMessages(final long userId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is acquired before binding and released in the finally block, so it
        // goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIncomingMessages.acquire();
        _stmt.bindLong(1, userId);
        __db.beginTransaction();
        try {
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
  public Completable deleteIncomingMessages(final long userId, final LocalDateTime receiveDate) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIncomingMessages_1.acquire();
        _stmt.bindLong(1, userId);
        final Long _tmp;
        // If the converter yields null, NULL is bound, and `receiveDate < NULL` is never true in
        // SQL, so nothing is deleted.
        _tmp = __dateTimeConverter.localDateTimeToUnixTime(receiveDate);
        if (_tmp == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindLong(2, _tmp);
        }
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
  public Observable<Long> getUnreadIncomingMessagesCount(final long userId) {
    // Counts the user's rows with `isRead` stored as 0, which is how `false` is written by the
    // adapters above.
    final String _sql = "select count(*) from system_incoming_message where userId = ? and isRead = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // The table name list tells RxRoom which table's invalidations trigger a re-run, so a new
    // count is emitted after each committed change to `system_incoming_message`.
    return RxRoom.createObservable(__db, new String[]{"system_incoming_message"}, new Callable<Long>() {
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
        // The query object is bound once and reused on every re-run, so it cannot be released
        // after each call and is returned to the pool only when this callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<SystemIncomingMessageEntity>> getIncomingMessages(final long userId) {
    // Newest messages come first; SQLite sorts NULLs as smallest, so rows with NULL `receiveDate`
    // come last under `desc`.
    final String _sql = "select * from system_incoming_message where userId = ? order by receiveDate desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return RxRoom.createObservable(__db, new String[]{"system_incoming_message"}, new Callable<List<SystemIncomingMessageEntity>>() {
      @Override
      public List<SystemIncomingMessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run rather than assumed from `select *`
          // order, and a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfReceiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveDate");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          // The list is presized to the row count, so the loop below appends without regrowing.
          final List<SystemIncomingMessageEntity> _result = new ArrayList<SystemIncomingMessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SystemIncomingMessageEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final LocalDateTime _tmpReceiveDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfReceiveDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfReceiveDate);
            }
            // A NULL column is passed to the converter as a null Long, leaving its handling to the
            // converter.
            _tmpReceiveDate = __dateTimeConverter.unixTimeToLocalDateTime(_tmp);
            final String _tmpText;
            // A NULL `text` column comes back from `getString` as null.
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final boolean _tmpIsRead;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsRead);
            _tmpIsRead = _tmp_1 != 0;
            final int _tmpRemoteId;
            // `remoteId` is read with `getInt`, matching the `int` parameter of
            // `getIncomingMessage`.
            _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            _item = new SystemIncomingMessageEntity(_tmpId,_tmpReceiveDate,_tmpText,_tmpIsRead,_tmpRemoteId,_tmpUserId);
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
  public SystemIncomingMessageEntity getIncomingMessage(final int remoteId) {
    final String _sql = "select * from system_incoming_message where remoteId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, remoteId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReceiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveDate");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final SystemIncomingMessageEntity _result;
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
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result = new SystemIncomingMessageEntity(_tmpId,_tmpReceiveDate,_tmpText,_tmpIsRead,_tmpRemoteId,_tmpUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // A one-shot query releases its statement right after closing the cursor, unlike the
      // observable queries that release theirs on finalize.
      _statement.release();
    }
  }
}
