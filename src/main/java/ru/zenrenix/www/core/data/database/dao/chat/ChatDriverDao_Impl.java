/*
 * Stores and reads driver chat messages in two SQLite tables, one for incoming and one for
 * outgoing, through Room. The constructor builds insert, update and delete adapters for each
 * table, plus shared delete statements that select rows by user. The write methods wrap these in a
 * transaction. Some run at once on the caller's thread; others are deferred inside an RxJava
 * Completable or Single until subscribed. The list reads return Observables that rerun their query
 * when a watched table changes, and most of them pair each message with its driver by filling
 * driver ids in one batched IN query against the drivers table.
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
import ru.zenrenix.www.core.data.database.entity.DriverEntity;
import ru.zenrenix.www.core.data.database.entity.DriverIncomingMessageEntity;
import ru.zenrenix.www.core.data.database.entity.DriverOutComingMessageEntity;
import ru.zenrenix.www.core.data.database.relation.DriverIncomingMessageRelation;
import ru.zenrenix.www.core.data.database.relation.DriverOutComingMessageRelation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatDriverDao_Impl implements ChatDriverDao {
  // Database that every adapter, shared statement and query runs against; it also supplies the
  // begin, mark-successful and end transaction calls used around each write.
  private final RoomDatabase __db;

  // Writes a full incoming row with INSERT OR REPLACE, so a row that conflicts on a unique key,
  // such as the same id, is removed and replaced instead of making the insert fail.
  private final EntityInsertionAdapter<DriverIncomingMessageEntity> __insertionAdapterOfDriverIncomingMessageEntity;

  private final EntityInsertionAdapter<DriverOutComingMessageEntity> __insertionAdapterOfDriverOutComingMessageEntity;

  // One converter instance shared by all binds and reads; its Long output is what is stored in the
  // receiveDate and sendDate columns, and a null output becomes SQL NULL.
  private final DateTimeConverter __dateTimeConverter = new DateTimeConverter();

  // Deletes incoming rows by id alone; the other fields of the passed entity play no part in which
  // row is removed.
  private final EntityDeletionOrUpdateAdapter<DriverIncomingMessageEntity> __deletionAdapterOfDriverIncomingMessageEntity;

  // Rewrites every column of an incoming row that is found by its id.
  private final EntityDeletionOrUpdateAdapter<DriverIncomingMessageEntity> __updateAdapterOfDriverIncomingMessageEntity;

  // Deletes outgoing rows by id alone.
  private final EntityDeletionOrUpdateAdapter<DriverOutComingMessageEntity> __deletionAdapterOfDriverOutComingMessageEntity;

  // Rewrites every column of an outgoing row that is found by its id.
  private final EntityDeletionOrUpdateAdapter<DriverOutComingMessageEntity> __updateAdapterOfDriverOutComingMessageEntity;

  // Compiled once and reused by deleteIncomingMessages(long, LocalDateTime) to remove one user's
  // incoming rows older than a cutoff.
  private final SharedSQLiteStatement __preparedStmtOfDeleteIncomingMessages;

  // Reused by deleteIncomingMessages(long) to remove all incoming rows of one user; the suffix
  // only separates it from the dated variant.
  private final SharedSQLiteStatement __preparedStmtOfDeleteIncomingMessages_1;

  // Reused by deleteOutComingMessages(long, LocalDateTime) to remove one user's outgoing rows
  // older than a cutoff.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOutComingMessages;

  // Reused by deleteOutComingMessages(long) to remove all outgoing rows of one user.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOutComingMessages_1;

  // Builds every adapter and shared statement once. Each holds fixed SQL text, and Room compiles
  // that text into a statement on first use and reuses it on later calls, so the order of the ?
  // placeholders in each query must match the bind indexes below.
  public ChatDriverDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDriverIncomingMessageEntity = new EntityInsertionAdapter<DriverIncomingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL. A new message built with id 0 is written with a
        // NULL id, so SQLite assigns the key when id is the table's integer primary key, while a
        // non-zero id such as 42 targets row 42 and replaces it if present.
        return "INSERT OR REPLACE INTO `driver_incoming_message` (`id`,`receiveDate`,`text`,`isRead`,`remoteId`,`driverId`,`userId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverIncomingMessageEntity value) {
        // Bind indexes follow the column list: 1 id, 2 receiveDate, 3 text, 4 isRead, 5 remoteId,
        // 6 driverId, 7 userId; reordering either side would put values into the wrong columns.
        stmt.bindLong(1, value.getId());
        final Long _tmp;
        _tmp = __dateTimeConverter.localDateTimeToUnixTime(value.getReceiveDate());
        // A null from the converter stores SQL NULL rather than a number, and the readers below
        // turn that NULL back into a null before converting.
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        // A null text is bound as SQL NULL because bindString takes no null value.
        if (value.getText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getText());
        }
        final int _tmp_1;
        // Booleans are stored as 1 or 0; every reader in this class treats any non-zero value as
        // true.
        _tmp_1 = value.isRead() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        // The incoming remoteId is a primitive and is bound directly; the outgoing adapter checks
        // for null instead.
        stmt.bindLong(5, value.getRemoteId());
        stmt.bindLong(6, value.getDriverId());
        stmt.bindLong(7, value.getUserId());
      }
    };
    this.__deletionAdapterOfDriverIncomingMessageEntity = new EntityDeletionOrUpdateAdapter<DriverIncomingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `driver_incoming_message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverIncomingMessageEntity value) {
        // Only the id is bound, so an entity whose id matches no row deletes nothing.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDriverIncomingMessageEntity = new EntityDeletionOrUpdateAdapter<DriverIncomingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // The statement sets id as well as the data columns and matches on id again in the WHERE
        // clause. UPDATE OR ABORT makes a constraint conflict fail this statement and roll back
        // its changes.
        return "UPDATE OR ABORT `driver_incoming_message` SET `id` = ?,`receiveDate` = ?,`text` = ?,`isRead` = ?,`remoteId` = ?,`driverId` = ?,`userId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverIncomingMessageEntity value) {
        // Parameters 1 to 7 follow the same order as the insert adapter; parameter 8 is the WHERE
        // id.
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
        stmt.bindLong(6, value.getDriverId());
        stmt.bindLong(7, value.getUserId());
        // Same value as parameter 1, so an update rewrites the row in place and never moves it to
        // another id.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__insertionAdapterOfDriverOutComingMessageEntity = new EntityInsertionAdapter<DriverOutComingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // Same nullif rule as the incoming insert, over eight columns that add isDelivered and
        // allow a NULL remoteId.
        return "INSERT OR REPLACE INTO `driver_outcoming_message` (`id`,`sendDate`,`text`,`isDelivered`,`isRead`,`remoteId`,`driverId`,`userId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverOutComingMessageEntity value) {
        // Bind order: 1 id, 2 sendDate, 3 text, 4 isDelivered, 5 isRead, 6 remoteId, 7 driverId, 8
        // userId.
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
        // isDelivered and isRead are stored as 1/0 in parameters 4 and 5; the undelivered query
        // later matches on isDelivered = 0.
        _tmp_1 = value.isDelivered() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isRead() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        // The outgoing remoteId is nullable, and a null is stored as SQL NULL; getOutComingMessage
        // reads that back as a null Integer.
        if (value.getRemoteId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getRemoteId());
        }
        stmt.bindLong(7, value.getDriverId());
        stmt.bindLong(8, value.getUserId());
      }
    };
    this.__deletionAdapterOfDriverOutComingMessageEntity = new EntityDeletionOrUpdateAdapter<DriverOutComingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `driver_outcoming_message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverOutComingMessageEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDriverOutComingMessageEntity = new EntityDeletionOrUpdateAdapter<DriverOutComingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 8 match the insert order, and parameter 9 is the WHERE id.
        return "UPDATE OR ABORT `driver_outcoming_message` SET `id` = ?,`sendDate` = ?,`text` = ?,`isDelivered` = ?,`isRead` = ?,`remoteId` = ?,`driverId` = ?,`userId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverOutComingMessageEntity value) {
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
        final int _tmp_2;
        _tmp_2 = value.isRead() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        if (value.getRemoteId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getRemoteId());
        }
        stmt.bindLong(7, value.getDriverId());
        stmt.bindLong(8, value.getUserId());
        // Same id as parameter 1, so the row keeps its key.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteIncomingMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strictly less than, so a message whose receiveDate equals the cutoff is kept.
        final String _query = "delete from driver_incoming_message where userId = ? and receiveDate < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteIncomingMessages_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every incoming row of the user whatever its date.
        final String _query = "delete from driver_incoming_message where userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOutComingMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strictly less than on sendDate, so a row at exactly the cutoff survives.
        final String _query = "delete from driver_outcoming_message where userId = ? and sendDate < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOutComingMessages_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every outgoing row of the user whatever its date.
        final String _query = "delete from driver_outcoming_message where userId = ?";
        return _query;
      }
    };
  }

  // Runs on the caller's thread in its own transaction and returns the SQLite row id of the
  // written row. If the insert throws, setTransactionSuccessful is skipped and endTransaction in
  // finally rolls the insert back.
  @Override
  public long insertIncomingMessage(final DriverIncomingMessageEntity messageEntity) {
    // Room's guard against making this blocking call from inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the rowid of the written row; with an id of 0, this is how a
      // caller learns the key SQLite assigned.
      long _result = __insertionAdapterOfDriverIncomingMessageEntity.insertAndReturnId(messageEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Writes the whole list in one transaction, so an exception part way through leaves none of the
  // rows written; an empty list only opens and commits an empty transaction.
  @Override
  public void insertIncomingMessages(final List<? extends DriverIncomingMessageEntity> messageEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDriverIncomingMessageEntity.insert(messageEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Nothing runs until the Completable is subscribed, on whatever thread subscribes, and each new
  // subscription repeats the deletion. All deletes share one transaction, and an entity with no
  // matching id is skipped without error.
  @Override
  public Completable deleteIncomingMessages(final List<? extends DriverIncomingMessageEntity> messageEntities) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfDriverIncomingMessageEntity.handleMultiple(messageEntities);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Deferred like the delete above: on subscription, each entity updates the row with its id
  // inside one transaction, and ids with no row change nothing.
  @Override
  public Completable updateIncomingMessages(final List<? extends DriverIncomingMessageEntity> messageEntities) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfDriverIncomingMessageEntity.handleMultiple(messageEntities);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // The insert runs when the Single is subscribed and emits the new row id. An exception
  // propagates out of call() after the rollback and reaches the subscriber as an error.
  @Override
  public Single<Long> insertOutComingMessage(final DriverOutComingMessageEntity outComingMessage) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfDriverOutComingMessageEntity.insertAndReturnId(outComingMessage);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Blocking list insert on the caller's thread, with the same all-or-nothing transaction as
  // insertIncomingMessages.
  @Override
  public void insertOutComingMessages(final List<? extends DriverOutComingMessageEntity> outComingMessages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDriverOutComingMessageEntity.insert(outComingMessages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deferred delete of outgoing rows by id, run in one transaction on each subscription.
  @Override
  public Completable deleteOutComingMessages(final List<? extends DriverOutComingMessageEntity> outComingMessages) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfDriverOutComingMessageEntity.handleMultiple(outComingMessages);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Unlike updateIncomingMessages, this update runs at once on the caller's thread and blocks
  // until the transaction ends.
  @Override
  public void updateOutComingMessages(final List<? extends DriverOutComingMessageEntity> outComingMessages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDriverOutComingMessageEntity.handleMultiple(outComingMessages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Emits the user's incoming messages newest first, each paired with its driver. The statement is
  // bound once here, and every emission reruns that same bound statement.
  @Override
  public Observable<List<DriverIncomingMessageRelation>> getIncomingMessages(final long userId) {
    final String _sql = "select * from driver_incoming_message where userId = ? order by receiveDate desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // RxRoom runs call() on subscription and again whenever either listed table is invalidated.
    // Listing drivers as well as the message table makes a change to a driver row re-emit the
    // list, so the paired driver data stays current.
    return RxRoom.createObservable(__db, new String[]{"drivers","driver_incoming_message"}, new Callable<List<DriverIncomingMessageRelation>>() {
      @Override
      public List<DriverIncomingMessageRelation> call() throws Exception {
        // The message query and the driver lookup run in one transaction, so both read the same
        // database state even if another writer commits between them.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfReceiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveDate");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
            final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            // The first pass stores each row's driverId as a key with a null value.
            // LongSparseArray keeps one entry per key, so rows with drivers 5, 3, 5 leave keys {3,
            // 5}, and each driver is fetched once.
            final LongSparseArray<DriverEntity> _collectionDriver = new LongSparseArray<DriverEntity>();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfDriverId);
              _collectionDriver.put(_tmpKey, null);
            }
            // Rewinds to before the first row so the second loop starts again at row 0; without it
            // the loop would see no rows.
            _cursor.moveToPosition(-1);
            // Replaces the null placeholders with DriverEntity objects for each id found in the
            // drivers table.
            __fetchRelationshipdriversAsDriverEntity(_collectionDriver);
            // Presizes the list to the row count, since each cursor row yields exactly one result
            // item.
            final List<DriverIncomingMessageRelation> _result = new ArrayList<DriverIncomingMessageRelation>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final DriverIncomingMessageRelation _item;
              final DriverIncomingMessageEntity _tmpDriverIncomingMessageEntity;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              final LocalDateTime _tmpReceiveDate;
              final Long _tmp;
              // getLong cannot report a NULL, so NULL is checked first and passed to the converter
              // as null instead of a number.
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
              // Any non-zero stored value reads as true, matching the 1/0 written by the adapters.
              _tmpIsRead = _tmp_1 != 0;
              final int _tmpRemoteId;
              // The incoming remoteId is read as a plain int, and this class does not check it for
              // NULL.
              _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
              final long _tmpDriverId;
              _tmpDriverId = _cursor.getLong(_cursorIndexOfDriverId);
              final long _tmpUserId;
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
              _tmpDriverIncomingMessageEntity = new DriverIncomingMessageEntity(_tmpId,_tmpReceiveDate,_tmpText,_tmpIsRead,_tmpRemoteId,_tmpDriverId,_tmpUserId);
              // Looks the driver up by this row's driverId; an id with no drivers row still maps
              // to null, so the relation is built with a null driver.
              final DriverEntity _tmpDriverEntity_1 = _collectionDriver.get(_cursor.getLong(_cursorIndexOfDriverId));
              _item = new DriverIncomingMessageRelation(_tmpDriverIncomingMessageEntity,_tmpDriverEntity_1);
              _result.add(_item);
            }
            // Marking the read-only transaction successful makes endTransaction commit instead of
            // roll back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The bound statement stays acquired for as long as the Observable's callable exists and is
      // only returned to Room's pool when the callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits one conversation, the user's incoming messages from a single driver, oldest first, using
  // the same two-pass driver pairing as the overload above.
  @Override
  public Observable<List<DriverIncomingMessageRelation>> getIncomingMessages(final long userId, final long driverId) {
    // No desc here, so this overload sorts ascending by receiveDate, while the user-wide overload
    // sorts newest first.
    final String _sql = "select * from driver_incoming_message where userId = ? and driverId = ? order by receiveDate";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, driverId);
    return RxRoom.createObservable(__db, new String[]{"drivers","driver_incoming_message"}, new Callable<List<DriverIncomingMessageRelation>>() {
      @Override
      public List<DriverIncomingMessageRelation> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfReceiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveDate");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
            final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final LongSparseArray<DriverEntity> _collectionDriver = new LongSparseArray<DriverEntity>();
            // With a single driverId bound, this pass leaves at most one key, so the batched
            // lookup fetches one driver.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfDriverId);
              _collectionDriver.put(_tmpKey, null);
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipdriversAsDriverEntity(_collectionDriver);
            final List<DriverIncomingMessageRelation> _result = new ArrayList<DriverIncomingMessageRelation>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final DriverIncomingMessageRelation _item;
              final DriverIncomingMessageEntity _tmpDriverIncomingMessageEntity;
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
              final long _tmpDriverId;
              _tmpDriverId = _cursor.getLong(_cursorIndexOfDriverId);
              final long _tmpUserId;
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
              _tmpDriverIncomingMessageEntity = new DriverIncomingMessageEntity(_tmpId,_tmpReceiveDate,_tmpText,_tmpIsRead,_tmpRemoteId,_tmpDriverId,_tmpUserId);
              // If the driver row is missing, the relation gets a null driver, as in the user-wide
              // overload.
              final DriverEntity _tmpDriverEntity_1 = _collectionDriver.get(_cursor.getLong(_cursorIndexOfDriverId));
              _item = new DriverIncomingMessageRelation(_tmpDriverIncomingMessageEntity,_tmpDriverEntity_1);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the number of unread incoming messages for the user. Only the incoming table is watched,
  // so an update that sets isRead re-emits the new count, but a change to drivers does not.
  @Override
  public Observable<Long> getUnreadIncomingMessagesCount(final long userId) {
    // isRead = 0 matches the value stored for false; any other stored value counts as read.
    final String _sql = "select count(*) from driver_incoming_message where userId = ? and isRead = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return RxRoom.createObservable(__db, new String[]{"driver_incoming_message"}, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // count(*) yields exactly one row, so this branch supplies the number, and zero matches
          // gives 0 rather than null; the null paths only cover a missing row or a NULL value.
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

  // Blocking lookup by the remoteId column on the caller's thread; it returns null when no row
  // matches and the first row SQLite yields when several share a remoteId.
  @Override
  public DriverIncomingMessageEntity getIncomingMessage(final int remoteId) {
    final String _sql = "select * from driver_incoming_message where remoteId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, remoteId);
    __db.assertNotSuspendingTransaction();
    // No transaction is opened here, because only one query runs and no related table is read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReceiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveDate");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final DriverIncomingMessageEntity _result;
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
        // Read as a plain int like the list readers, so a NULL remoteId would not come back as
        // null here.
        _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
        final long _tmpDriverId;
        _tmpDriverId = _cursor.getLong(_cursorIndexOfDriverId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result = new DriverIncomingMessageEntity(_tmpId,_tmpReceiveDate,_tmpText,_tmpIsRead,_tmpRemoteId,_tmpDriverId,_tmpUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // This single-use statement is released in finally, since it is not held by an Observable
      // and must go back to Room's pool even when reading throws.
      _statement.release();
    }
  }

  // Deferred removal, on each subscription, of the user's incoming rows older than receiveDate.
  // The arguments are bound before the transaction opens, and the shared statement is acquired for
  // the length of one call.
  @Override
  public Completable deleteIncomingMessages(final long userId, final LocalDateTime receiveDate) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIncomingMessages.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 2;
        final Long _tmp;
        _tmp = __dateTimeConverter.localDateTimeToUnixTime(receiveDate);
        // When the converter gives null, NULL is bound; in SQL, receiveDate < NULL is never true,
        // so nothing is deleted.
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        __db.beginTransaction();
        try {
          // The number of rows removed is not passed on; the Completable only completes or errors.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Released after endTransaction inside finally, so the shared statement returns to its
          // owner even when the delete throws and can be acquired by the next call.
          __preparedStmtOfDeleteIncomingMessages.release(_stmt);
        }
      }
    });
  }

  // Deferred removal of every incoming message for the user, with the same acquire, bind, execute
  // and release order as the dated overload.
  @Override
  public Completable deleteIncomingMessages(final long userId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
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

  // Blocking lookup of one outgoing message by its local id; it returns null when no row has that
  // id.
  @Override
  public DriverOutComingMessageEntity getOutComingMessage(final long id) {
    final String _sql = "select * from driver_outcoming_message where id = ?";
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
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final DriverOutComingMessageEntity _result;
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
        final boolean _tmpIsRead;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp_2 != 0;
        final Integer _tmpRemoteId;
        // A NULL remoteId becomes a null Integer, matching the adapters that store a null remoteId
        // as NULL.
        if (_cursor.isNull(_cursorIndexOfRemoteId)) {
          _tmpRemoteId = null;
        } else {
          _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
        }
        final long _tmpDriverId;
        _tmpDriverId = _cursor.getLong(_cursorIndexOfDriverId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        // Constructor arguments follow the column order the adapters write: id, sendDate, text,
        // isDelivered, isRead, remoteId, driverId, userId.
        _result = new DriverOutComingMessageEntity(_tmpId,_tmpSendDate,_tmpText,_tmpIsDelivered,_tmpIsRead,_tmpRemoteId,_tmpDriverId,_tmpUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in finally for the same reason as in getIncomingMessage.
      _statement.release();
    }
  }

  // Emits the user's outgoing messages newest first, each paired with its driver, and re-emits
  // when either the outgoing table or drivers changes.
  @Override
  public Observable<List<DriverOutComingMessageRelation>> getOutComingMessages(final long userId) {
    final String _sql = "select * from driver_outcoming_message where userId = ? order by sendDate desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return RxRoom.createObservable(__db, new String[]{"drivers","driver_outcoming_message"}, new Callable<List<DriverOutComingMessageRelation>>() {
      @Override
      public List<DriverOutComingMessageRelation> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSendDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDate");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfIsDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelivered");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
            final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            // Same key-collecting pass as the incoming readers: duplicate driverIds collapse to
            // one key each before the batched lookup.
            final LongSparseArray<DriverEntity> _collectionDriver = new LongSparseArray<DriverEntity>();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfDriverId);
              _collectionDriver.put(_tmpKey, null);
            }
            // Rewinds so that the mapping loop sees every row again.
            _cursor.moveToPosition(-1);
            __fetchRelationshipdriversAsDriverEntity(_collectionDriver);
            final List<DriverOutComingMessageRelation> _result = new ArrayList<DriverOutComingMessageRelation>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final DriverOutComingMessageRelation _item;
              final DriverOutComingMessageEntity _tmpDriverOutComingMessageEntity;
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
              final boolean _tmpIsRead;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
              _tmpIsRead = _tmp_2 != 0;
              final Integer _tmpRemoteId;
              if (_cursor.isNull(_cursorIndexOfRemoteId)) {
                _tmpRemoteId = null;
              } else {
                _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
              }
              final long _tmpDriverId;
              _tmpDriverId = _cursor.getLong(_cursorIndexOfDriverId);
              final long _tmpUserId;
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
              _tmpDriverOutComingMessageEntity = new DriverOutComingMessageEntity(_tmpId,_tmpSendDate,_tmpText,_tmpIsDelivered,_tmpIsRead,_tmpRemoteId,_tmpDriverId,_tmpUserId);
              // A driverId missing from drivers yields a null driver in the relation.
              final DriverEntity _tmpDriverEntity_1 = _collectionDriver.get(_cursor.getLong(_cursorIndexOfDriverId));
              _item = new DriverOutComingMessageRelation(_tmpDriverOutComingMessageEntity,_tmpDriverEntity_1);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the messages sent to one driver, oldest first, as plain entities with no driver lookup.
  // Only the outgoing table is watched, so driver changes do not re-emit here. With one query,
  // this overload runs no transaction.
  @Override
  public Observable<List<DriverOutComingMessageEntity>> getOutComingMessages(final long userId, final long driverId) {
    final String _sql = "select * from driver_outcoming_message where userId = ? and driverId = ? order by sendDate";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, driverId);
    return RxRoom.createObservable(__db, new String[]{"driver_outcoming_message"}, new Callable<List<DriverOutComingMessageEntity>>() {
      @Override
      public List<DriverOutComingMessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSendDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDate");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfIsDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelivered");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
          final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          // One entity per row, in the ascending sendDate order of the query.
          final List<DriverOutComingMessageEntity> _result = new ArrayList<DriverOutComingMessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DriverOutComingMessageEntity _item;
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
            final boolean _tmpIsRead;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
            _tmpIsRead = _tmp_2 != 0;
            final Integer _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
            }
            final long _tmpDriverId;
            _tmpDriverId = _cursor.getLong(_cursorIndexOfDriverId);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            _item = new DriverOutComingMessageEntity(_tmpId,_tmpSendDate,_tmpText,_tmpIsDelivered,_tmpIsRead,_tmpRemoteId,_tmpDriverId,_tmpUserId);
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
  public Observable<List<DriverOutComingMessageRelation>> getNotDeliveredOutComingMessages(final long userId) {
    // Emits the user's outgoing messages not yet marked delivered, newest first, with drivers.
    // Once an update sets isDelivered to 1, the next emission drops that message.
    final String _sql = "select * from driver_outcoming_message where userId = ? and isDelivered = 0 order by sendDate desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return RxRoom.createObservable(__db, new String[]{"drivers","driver_outcoming_message"}, new Callable<List<DriverOutComingMessageRelation>>() {
      @Override
      public List<DriverOutComingMessageRelation> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSendDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDate");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfIsDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelivered");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
            final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final LongSparseArray<DriverEntity> _collectionDriver = new LongSparseArray<DriverEntity>();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfDriverId);
              _collectionDriver.put(_tmpKey, null);
            }
            _cursor.moveToPosition(-1);
            // Fills drivers only for the undelivered rows in this result, not for all of the
            // user's messages.
            __fetchRelationshipdriversAsDriverEntity(_collectionDriver);
            final List<DriverOutComingMessageRelation> _result = new ArrayList<DriverOutComingMessageRelation>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final DriverOutComingMessageRelation _item;
              final DriverOutComingMessageEntity _tmpDriverOutComingMessageEntity;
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
              final boolean _tmpIsRead;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
              _tmpIsRead = _tmp_2 != 0;
              final Integer _tmpRemoteId;
              if (_cursor.isNull(_cursorIndexOfRemoteId)) {
                _tmpRemoteId = null;
              } else {
                _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
              }
              final long _tmpDriverId;
              _tmpDriverId = _cursor.getLong(_cursorIndexOfDriverId);
              final long _tmpUserId;
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
              _tmpDriverOutComingMessageEntity = new DriverOutComingMessageEntity(_tmpId,_tmpSendDate,_tmpText,_tmpIsDelivered,_tmpIsRead,_tmpRemoteId,_tmpDriverId,_tmpUserId);
              // As in the other relation readers, an unknown driverId pairs the message with a
              // null driver.
              final DriverEntity _tmpDriverEntity_1 = _collectionDriver.get(_cursor.getLong(_cursorIndexOfDriverId));
              _item = new DriverOutComingMessageRelation(_tmpDriverOutComingMessageEntity,_tmpDriverEntity_1);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Deferred removal of the user's outgoing rows older than sendDate; a null from the converter
  // binds NULL, and sendDate < NULL matches no row.
  @Override
  public Completable deleteOutComingMessages(final long userId, final LocalDateTime sendDate) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOutComingMessages.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 2;
        final Long _tmp;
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
          // Returned in finally after the transaction ends, so a failed delete does not hold the
          // shared statement.
          __preparedStmtOfDeleteOutComingMessages.release(_stmt);
        }
      }
    });
  }

  // Deferred removal of every outgoing message for the user on each subscription.
  @Override
  public Completable deleteOutComingMessages(final long userId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOutComingMessages_1.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        __db.beginTransaction();
        try {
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

  // Takes a map whose keys are driver ids and whose values are null, and replaces each value with
  // the DriverEntity read from drivers. Keys with no drivers row keep their null. It runs inside
  // the caller's transaction.
  private void __fetchRelationshipdriversAsDriverEntity(final LongSparseArray<DriverEntity> _map) {
    // With no keys, there is nothing to look up, and an empty IN () list is never built.
    if (_map.isEmpty()) {
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`name` FROM `drivers` WHERE `id` IN (");
    final int _inputSize = _map.size();
    // Adds one ? per key, for example 2 keys give IN (?,?), so the placeholder count always equals
    // the number of values bound below.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    // keyAt walks the keys in ascending order, so for keys {3, 5}, 3 binds to parameter 1 and 5 to
    // parameter 2.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If the result has no id column, the method returns early and leaves every value null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      while(_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Only requested ids are filled; every returned row was asked for, so this check only
        // guards the map.
        if (_map.containsKey(_tmpKey)) {
          final DriverEntity _item_1;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          // Builds the driver from its id and name columns; a NULL name reads as null from
          // getString.
          _item_1 = new DriverEntity(_tmpId,_tmpName);
          // Overwrites the null placeholder, so each caller's later get(driverId) finds the
          // entity.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
      // The statement built for this call is closed and released in finally, so both are freed
      // even when reading throws.
      _stmt.release();
    }
  }
}
