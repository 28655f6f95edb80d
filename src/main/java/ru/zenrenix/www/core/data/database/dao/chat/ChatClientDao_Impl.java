/*
 * Stores and queries chat messages exchanged with clients in two tables, client_incoming_message
 * and client_outcoming_message. The constructor builds insert-or-replace, delete-by-id and
 * update-by-id adapters for each table, plus four shared delete statements keyed by user and
 * optionally bounded by date. All of them convert LocalDateTime fields through one
 * DateTimeConverter. Plain reads and list writes block the caller, while Single, Completable and
 * Observable methods wait for subscription, and the Observable reads rerun whenever a table they
 * watch changes. The relation reads load messages, collect their clientId values, fetch those
 * clients with one IN query and attach each client to its message, all inside one transaction.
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
import ru.zenrenix.www.core.data.database.entity.ClientEntity;
import ru.zenrenix.www.core.data.database.entity.ClientIncomingMessageEntity;
import ru.zenrenix.www.core.data.database.entity.ClientOutComingMessageEntity;
import ru.zenrenix.www.core.data.database.relation.ClientIncomingMessageRelation;
import ru.zenrenix.www.core.data.database.relation.ClientOutComingMessageRelation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatClientDao_Impl implements ChatClientDao {
  // The database used by every adapter, shared statement and query below; each write brackets its
  // work with beginTransaction and endTransaction on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ClientIncomingMessageEntity> __insertionAdapterOfClientIncomingMessageEntity;

  private final EntityInsertionAdapter<ClientOutComingMessageEntity> __insertionAdapterOfClientOutComingMessageEntity;

  // One converter instance serves every bind and every read, so a date is written and read back
  // through the same mapping between LocalDateTime and the Long kept in the date columns.
  private final DateTimeConverter __dateTimeConverter = new DateTimeConverter();

  private final EntityDeletionOrUpdateAdapter<ClientIncomingMessageEntity> __deletionAdapterOfClientIncomingMessageEntity;

  private final EntityDeletionOrUpdateAdapter<ClientIncomingMessageEntity> __updateAdapterOfClientIncomingMessageEntity;

  private final EntityDeletionOrUpdateAdapter<ClientOutComingMessageEntity> __deletionAdapterOfClientOutComingMessageEntity;

  private final EntityDeletionOrUpdateAdapter<ClientOutComingMessageEntity> __updateAdapterOfClientOutComingMessageEntity;

  // A SharedSQLiteStatement lends one compiled statement through acquire and takes it back through
  // release. This one deletes a user's incoming messages older than a given time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteIncomingMessages;

  // Deletes every incoming message of a user, whatever its date.
  private final SharedSQLiteStatement __preparedStmtOfDeleteIncomingMessages_1;

  // Deletes a user's outgoing messages whose sendDate is before a given time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOutComingMessages;

  // Deletes every outgoing message of a user, whatever its date.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOutComingMessages_1;

  public ChatClientDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClientIncomingMessageEntity = new EntityInsertionAdapter<ClientIncomingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // Eight columns in the order id, receiveDate, text, isRead, orderId, remoteId, clientId,
        // userId, which bind must follow at indexes 1 to 8. An id of 0 is sent as NULL, and a row
        // that clashes on a key is replaced.
        return "INSERT OR REPLACE INTO `client_incoming_message` (`id`,`receiveDate`,`text`,`isRead`,`orderId`,`remoteId`,`clientId`,`userId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClientIncomingMessageEntity value) {
        stmt.bindLong(1, value.getId());
        final Long _tmp;
        // receiveDate passes through the converter, and when that yields null the column gets NULL
        // rather than a number.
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
        // The boolean is stored as 1 for true and 0 for false; the readers below turn any non-zero
        // value back into true.
        _tmp_1 = value.isRead() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        stmt.bindLong(5, value.getOrderId());
        stmt.bindLong(6, value.getRemoteId());
        stmt.bindLong(7, value.getClientId());
        stmt.bindLong(8, value.getUserId());
      }
    };
    this.__deletionAdapterOfClientIncomingMessageEntity = new EntityDeletionOrUpdateAdapter<ClientIncomingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // The row is matched on the local id only; the rest of the entity is ignored.
        return "DELETE FROM `client_incoming_message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClientIncomingMessageEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfClientIncomingMessageEntity = new EntityDeletionOrUpdateAdapter<ClientIncomingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // Rewrites all eight columns of the row whose id equals the ninth parameter. OR ABORT
        // turns a constraint clash into an exception instead of a replacement, and an id with no
        // row changes nothing.
        return "UPDATE OR ABORT `client_incoming_message` SET `id` = ?,`receiveDate` = ?,`text` = ?,`isRead` = ?,`orderId` = ?,`remoteId` = ?,`clientId` = ?,`userId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClientIncomingMessageEntity value) {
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
        stmt.bindLong(5, value.getOrderId());
        stmt.bindLong(6, value.getRemoteId());
        stmt.bindLong(7, value.getClientId());
        stmt.bindLong(8, value.getUserId());
        // The ninth parameter feeds WHERE id = ?; it equals the first, so the row keeps its id
        // while every other column is rewritten.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__insertionAdapterOfClientOutComingMessageEntity = new EntityInsertionAdapter<ClientOutComingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // Nine columns: the incoming layout plus isDelivered at index 4, which pushes isRead and
        // the later columns one place on. An id of 0 is sent as NULL, and a clash on a key
        // replaces the row.
        return "INSERT OR REPLACE INTO `client_outcoming_message` (`id`,`sendDate`,`text`,`isDelivered`,`isRead`,`orderId`,`remoteId`,`clientId`,`userId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClientOutComingMessageEntity value) {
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
        stmt.bindLong(6, value.getOrderId());
        // Unlike the incoming table, remoteId here is a nullable Integer. Null is stored as SQL
        // NULL and is read back as null by the readers below.
        if (value.getRemoteId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getRemoteId());
        }
        stmt.bindLong(8, value.getClientId());
        stmt.bindLong(9, value.getUserId());
      }
    };
    this.__deletionAdapterOfClientOutComingMessageEntity = new EntityDeletionOrUpdateAdapter<ClientOutComingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // Outgoing rows are also deleted by local id only.
        return "DELETE FROM `client_outcoming_message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClientOutComingMessageEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfClientOutComingMessageEntity = new EntityDeletionOrUpdateAdapter<ClientOutComingMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // Rewrites all nine columns of the outgoing row whose id equals the tenth parameter; a
        // constraint clash aborts the statement and throws.
        return "UPDATE OR ABORT `client_outcoming_message` SET `id` = ?,`sendDate` = ?,`text` = ?,`isDelivered` = ?,`isRead` = ?,`orderId` = ?,`remoteId` = ?,`clientId` = ?,`userId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClientOutComingMessageEntity value) {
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
        stmt.bindLong(6, value.getOrderId());
        if (value.getRemoteId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getRemoteId());
        }
        stmt.bindLong(8, value.getClientId());
        stmt.bindLong(9, value.getUserId());
        // The tenth parameter repeats the id for the WHERE clause.
        stmt.bindLong(10, value.getId());
      }
    };
    this.__preparedStmtOfDeleteIncomingMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes only rows that are strictly older than the bound time. A row whose receiveDate
        // is NULL never satisfies the < comparison, so it survives this delete.
        final String _query = "delete from client_incoming_message where userId = ? and receiveDate < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteIncomingMessages_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No date condition, so every incoming row of the user goes, including rows with a NULL
        // receiveDate.
        final String _query = "delete from client_incoming_message where userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOutComingMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Mirrors the incoming delete on sendDate: rows older than the bound go, and rows with a
        // NULL sendDate stay.
        final String _query = "delete from client_outcoming_message where userId = ? and sendDate < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOutComingMessages_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every outgoing row of the user.
        final String _query = "delete from client_outcoming_message where userId = ?";
        return _query;
      }
    };
  }

  // Blocking insert or replace of one incoming message in its own transaction. It returns the
  // rowid SQLite reports, or throws after rolling back if the insert fails.
  @Override
  public long insertIncomingMessage(final ClientIncomingMessageEntity messageEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfClientIncomingMessageEntity.insertAndReturnId(messageEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Blocking batch insert: the whole list goes in one transaction and is rolled back if any row
  // throws.
  @Override
  public void insertIncomingMessages(final List<? extends ClientIncomingMessageEntity> messageEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfClientIncomingMessageEntity.insert(messageEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deferred: no row is deleted until subscription, and each subscription deletes again in a new
  // transaction. Errors reach the subscriber through onError.
  @Override
  public Completable deleteIncomingMessages(final List<? extends ClientIncomingMessageEntity> messageEntities) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfClientIncomingMessageEntity.handleMultiple(messageEntities);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Deferred batch update matched on id, run once per subscription in one transaction. Entities
  // whose id has no row are passed over, and a constraint clash rolls back the whole list.
  @Override
  public Completable updateIncomingMessages(final List<? extends ClientIncomingMessageEntity> messageEntities) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfClientIncomingMessageEntity.handleMultiple(messageEntities);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Deferred single insert: at subscription it writes the message in a transaction and emits the
  // rowid. Subscribing twice inserts twice, and an error ends the Single with onError.
  @Override
  public Single<Long> insertOutComingMessage(final ClientOutComingMessageEntity outComingMessage) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfClientOutComingMessageEntity.insertAndReturnId(outComingMessage);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Blocking batch insert of outgoing messages in one transaction, rolled back as a whole if any
  // row fails.
  @Override
  public void insertOutComingMessages(final List<? extends ClientOutComingMessageEntity> outComingMessages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfClientOutComingMessageEntity.insert(outComingMessages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deferred batch delete by id, run at each subscription in one transaction.
  @Override
  public Completable deleteOutComingMessages(final List<? extends ClientOutComingMessageEntity> outComingMessages) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfClientOutComingMessageEntity.handleMultiple(outComingMessages);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Outgoing list updates block the caller, unlike the incoming list updates, which are
  // Completables. Rows are matched by id in one transaction, and a failure rolls the whole list
  // back.
  @Override
  public void updateOutComingMessages(final List<? extends ClientOutComingMessageEntity> outComingMessages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfClientOutComingMessageEntity.handleMultiple(outComingMessages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Every incoming message of a user, newest receiveDate first, each paired with its ClientEntity.
  // The observable watches both clients and client_incoming_message, so a change to either table
  // reruns the query and emits a new list.
  @Override
  public Observable<List<ClientIncomingMessageRelation>> getIncomingMessages(final long userId) {
    final String _sql = "select * from client_incoming_message where userId = ? order by receiveDate desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return RxRoom.createObservable(__db, new String[]{"clients","client_incoming_message"}, new Callable<List<ClientIncomingMessageRelation>>() {
      @Override
      public List<ClientIncomingMessageRelation> call() throws Exception {
        // The message query and the clients lookup run in one transaction, so both see the same
        // database state. The transaction is marked successful only after every row is mapped.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfReceiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveDate");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
            final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            // The first pass over the cursor stores each clientId as a key with a null value, and
            // repeated ids collapse. For example, messages from clients 7, 7 and 9 leave the keys
            // 7 and 9.
            final LongSparseArray<ClientEntity> _collectionClient = new LongSparseArray<ClientEntity>();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfClientId);
              _collectionClient.put(_tmpKey, null);
            }
            // Rewinds to before the first row, so the second loop starts again at row 0.
            _cursor.moveToPosition(-1);
            // Fills in the map's values with the clients rows for those keys; an id with no
            // clients row keeps its null value.
            __fetchRelationshipclientsAsClientEntity(_collectionClient);
            final List<ClientIncomingMessageRelation> _result = new ArrayList<ClientIncomingMessageRelation>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final ClientIncomingMessageRelation _item;
              final ClientIncomingMessageEntity _tmpClientIncomingMessageEntity;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              final LocalDateTime _tmpReceiveDate;
              final Long _tmp;
              // A NULL receiveDate is passed to the converter as null, because getLong would have
              // turned NULL into 0.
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
              final long _tmpOrderId;
              _tmpOrderId = _cursor.getLong(_cursorIndexOfOrderId);
              final int _tmpRemoteId;
              _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
              final long _tmpClientId;
              _tmpClientId = _cursor.getLong(_cursorIndexOfClientId);
              final long _tmpUserId;
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
              _tmpClientIncomingMessageEntity = new ClientIncomingMessageEntity(_tmpId,_tmpReceiveDate,_tmpText,_tmpIsRead,_tmpOrderId,_tmpRemoteId,_tmpClientId,_tmpUserId);
              // The client is looked up by this row's clientId and is null when the clients table
              // has no such id.
              final ClientEntity _tmpClientEntity_1 = _collectionClient.get(_cursor.getLong(_cursorIndexOfClientId));
              _item = new ClientIncomingMessageRelation(_tmpClientIncomingMessageEntity,_tmpClientEntity_1);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Only the cursor is closed here; the bound statement outlives this run because every
            // emission reuses it.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The bound statement is released only when the callable is garbage collected, since no
      // single emission knows it is the last one.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One conversation, selected by user, client and order, oldest receiveDate first. SQLite sorts
  // NULL before any value in ascending order, so undated messages lead the list. Loading and
  // attaching the client works as in the single-argument overload.
  @Override
  public Observable<List<ClientIncomingMessageRelation>> getIncomingMessages(final long userId, final long clientId, final long orderId) {
    final String _sql = "select * from client_incoming_message where userId = ? and clientId = ? and orderId = ? order by receiveDate";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, clientId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, orderId);
    return RxRoom.createObservable(__db, new String[]{"clients","client_incoming_message"}, new Callable<List<ClientIncomingMessageRelation>>() {
      @Override
      public List<ClientIncomingMessageRelation> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfReceiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveDate");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
            final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final LongSparseArray<ClientEntity> _collectionClient = new LongSparseArray<ClientEntity>();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfClientId);
              _collectionClient.put(_tmpKey, null);
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipclientsAsClientEntity(_collectionClient);
            final List<ClientIncomingMessageRelation> _result = new ArrayList<ClientIncomingMessageRelation>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final ClientIncomingMessageRelation _item;
              final ClientIncomingMessageEntity _tmpClientIncomingMessageEntity;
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
              final long _tmpOrderId;
              _tmpOrderId = _cursor.getLong(_cursorIndexOfOrderId);
              final int _tmpRemoteId;
              _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
              final long _tmpClientId;
              _tmpClientId = _cursor.getLong(_cursorIndexOfClientId);
              final long _tmpUserId;
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
              _tmpClientIncomingMessageEntity = new ClientIncomingMessageEntity(_tmpId,_tmpReceiveDate,_tmpText,_tmpIsRead,_tmpOrderId,_tmpRemoteId,_tmpClientId,_tmpUserId);
              final ClientEntity _tmpClientEntity_1 = _collectionClient.get(_cursor.getLong(_cursorIndexOfClientId));
              _item = new ClientIncomingMessageRelation(_tmpClientIncomingMessageEntity,_tmpClientEntity_1);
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

  // Builds the IN list with one placeholder per remote id. For remoteIds 4, 8 and 15, the query
  // ends in "remoteId in (?,?,?)", _argCount is 3 + 3 = 6, and the ids are bound at indexes 4, 5
  // and 6. An empty list gives "in ()", which SQLite accepts and which matches nothing.
  @Override
  public List<ClientIncomingMessageEntity> getIncomingMessages(final long userId, final long clientId, final long orderId, final List<Integer> remoteIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from client_incoming_message where userId = ? and clientId = ? and orderId = ? and remoteId in (");
    // A null remoteIds list throws NullPointerException here, before any query runs.
    final int _inputSize = remoteIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") order by receiveDate");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 3 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, clientId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, orderId);
    _argIndex = 4;
    for (Integer _item : remoteIds) {
      // A null element binds NULL, which no remoteId equals under IN, so it matches no row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReceiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveDate");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final List<ClientIncomingMessageEntity> _result = new ArrayList<ClientIncomingMessageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ClientIncomingMessageEntity _item;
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
        final long _tmpOrderId;
        _tmpOrderId = _cursor.getLong(_cursorIndexOfOrderId);
        final int _tmpRemoteId;
        _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
        final long _tmpClientId;
        _tmpClientId = _cursor.getLong(_cursorIndexOfClientId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item = new ClientIncomingMessageEntity(_tmpId,_tmpReceiveDate,_tmpText,_tmpIsRead,_tmpOrderId,_tmpRemoteId,_tmpClientId,_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up an incoming message by remoteId alone, with no user filter and no LIMIT. If several
  // rows share the remoteId, moveToFirst takes whichever SQLite returns first. Null when none
  // matches.
  @Override
  public ClientIncomingMessageEntity getIncomingMessage(final int remoteId) {
    final String _sql = "select * from client_incoming_message where remoteId = ?";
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
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final ClientIncomingMessageEntity _result;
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
        final long _tmpOrderId;
        _tmpOrderId = _cursor.getLong(_cursorIndexOfOrderId);
        final int _tmpRemoteId;
        _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
        final long _tmpClientId;
        _tmpClientId = _cursor.getLong(_cursorIndexOfClientId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result = new ClientIncomingMessageEntity(_tmpId,_tmpReceiveDate,_tmpText,_tmpIsRead,_tmpOrderId,_tmpRemoteId,_tmpClientId,_tmpUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Deferred delete of a user's incoming messages older than receiveDate. The shared statement is
  // acquired and bound inside call, so each subscription uses the arguments captured when the
  // Completable was created.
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
        // If receiveDate is null, or the converter returns null for it, NULL is bound, and
        // receiveDate < NULL is never true, so nothing is deleted.
        _tmp = __dateTimeConverter.localDateTimeToUnixTime(receiveDate);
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
          // Returned to the shared pool after the transaction ends, whether the delete succeeded
          // or threw, so the next acquire can reuse the compiled statement.
          __preparedStmtOfDeleteIncomingMessages.release(_stmt);
        }
      }
    });
  }

  // Deferred delete of every incoming message of the user, in its own transaction at each
  // subscription.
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

  // Looks up one outgoing message by its local id; null when no row has that id.
  @Override
  public ClientOutComingMessageEntity getOutComingMessage(final long id) {
    final String _sql = "select * from client_outcoming_message where id = ?";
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
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final ClientOutComingMessageEntity _result;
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
        final long _tmpOrderId;
        _tmpOrderId = _cursor.getLong(_cursorIndexOfOrderId);
        // remoteId is nullable for outgoing messages, so isNull is checked first; otherwise getInt
        // would turn NULL into 0.
        final Integer _tmpRemoteId;
        if (_cursor.isNull(_cursorIndexOfRemoteId)) {
          _tmpRemoteId = null;
        } else {
          _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
        }
        final long _tmpClientId;
        _tmpClientId = _cursor.getLong(_cursorIndexOfClientId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result = new ClientOutComingMessageEntity(_tmpId,_tmpSendDate,_tmpText,_tmpIsDelivered,_tmpIsRead,_tmpOrderId,_tmpRemoteId,_tmpClientId,_tmpUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // One outgoing conversation, selected by user, client and order, oldest sendDate first. It
  // watches only client_outcoming_message, because no client is attached to these rows.
  @Override
  public Observable<List<ClientOutComingMessageEntity>> getOutComingMessages(final long userId, final long clientId, final long orderId) {
    final String _sql = "select * from client_outcoming_message where userId = ? and clientId = ? and orderId = ? order by sendDate";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, clientId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, orderId);
    return RxRoom.createObservable(__db, new String[]{"client_outcoming_message"}, new Callable<List<ClientOutComingMessageEntity>>() {
      @Override
      public List<ClientOutComingMessageEntity> call() throws Exception {
        // The read runs inside a transaction that is marked successful after mapping. An exception
        // skips the mark, and the finally block still ends the transaction.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSendDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDate");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfIsDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelivered");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
            final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final List<ClientOutComingMessageEntity> _result = new ArrayList<ClientOutComingMessageEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final ClientOutComingMessageEntity _item;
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
              final long _tmpOrderId;
              _tmpOrderId = _cursor.getLong(_cursorIndexOfOrderId);
              final Integer _tmpRemoteId;
              if (_cursor.isNull(_cursorIndexOfRemoteId)) {
                _tmpRemoteId = null;
              } else {
                _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
              }
              final long _tmpClientId;
              _tmpClientId = _cursor.getLong(_cursorIndexOfClientId);
              final long _tmpUserId;
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
              _item = new ClientOutComingMessageEntity(_tmpId,_tmpSendDate,_tmpText,_tmpIsDelivered,_tmpIsRead,_tmpOrderId,_tmpRemoteId,_tmpClientId,_tmpUserId);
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

  // Blocking read of chosen outgoing messages, built like the incoming remoteId query. For 2 ids,
  // _argCount is 5 and the ids sit at indexes 4 and 5. Rows whose remoteId is NULL never match IN,
  // so they are never returned.
  @Override
  public List<ClientOutComingMessageEntity> getOutComingMessages(final long userId, final long clientId, final long orderId, final List<Integer> remoteIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from client_outcoming_message where userId = ? and clientId = ? and orderId = ? and remoteId in (");
    final int _inputSize = remoteIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") order by sendDate");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 3 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, clientId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, orderId);
    _argIndex = 4;
    for (Integer _item : remoteIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSendDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDate");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfIsDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelivered");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final List<ClientOutComingMessageEntity> _result = new ArrayList<ClientOutComingMessageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ClientOutComingMessageEntity _item;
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
        final long _tmpOrderId;
        _tmpOrderId = _cursor.getLong(_cursorIndexOfOrderId);
        final Integer _tmpRemoteId;
        if (_cursor.isNull(_cursorIndexOfRemoteId)) {
          _tmpRemoteId = null;
        } else {
          _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
        }
        final long _tmpClientId;
        _tmpClientId = _cursor.getLong(_cursorIndexOfClientId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item = new ClientOutComingMessageEntity(_tmpId,_tmpSendDate,_tmpText,_tmpIsDelivered,_tmpIsRead,_tmpOrderId,_tmpRemoteId,_tmpClientId,_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // A user's outgoing messages with isDelivered = 0, newest sendDate first, each with its client.
  // The observable reruns when clients or client_outcoming_message changes.
  @Override
  public Observable<List<ClientOutComingMessageRelation>> getNotDeliveredOutComingMessages(final long userId) {
    final String _sql = "select * from client_outcoming_message where userId = ? and isDelivered = 0 order by sendDate desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return RxRoom.createObservable(__db, new String[]{"clients","client_outcoming_message"}, new Callable<List<ClientOutComingMessageRelation>>() {
      @Override
      public List<ClientOutComingMessageRelation> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSendDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDate");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfIsDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelivered");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
            final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final LongSparseArray<ClientEntity> _collectionClient = new LongSparseArray<ClientEntity>();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfClientId);
              _collectionClient.put(_tmpKey, null);
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipclientsAsClientEntity(_collectionClient);
            final List<ClientOutComingMessageRelation> _result = new ArrayList<ClientOutComingMessageRelation>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final ClientOutComingMessageRelation _item;
              final ClientOutComingMessageEntity _tmpClientOutComingMessageEntity;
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
              final long _tmpOrderId;
              _tmpOrderId = _cursor.getLong(_cursorIndexOfOrderId);
              final Integer _tmpRemoteId;
              if (_cursor.isNull(_cursorIndexOfRemoteId)) {
                _tmpRemoteId = null;
              } else {
                _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
              }
              final long _tmpClientId;
              _tmpClientId = _cursor.getLong(_cursorIndexOfClientId);
              final long _tmpUserId;
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
              _tmpClientOutComingMessageEntity = new ClientOutComingMessageEntity(_tmpId,_tmpSendDate,_tmpText,_tmpIsDelivered,_tmpIsRead,_tmpOrderId,_tmpRemoteId,_tmpClientId,_tmpUserId);
              final ClientEntity _tmpClientEntity_1 = _collectionClient.get(_cursor.getLong(_cursorIndexOfClientId));
              _item = new ClientOutComingMessageRelation(_tmpClientOutComingMessageEntity,_tmpClientEntity_1);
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

  // Delivered but unread outgoing messages of a user whose remoteId is at or below the bound. For
  // a bound of 120, rows with remoteId 120 and below qualify and 121 does not. Rows with a NULL
  // remoteId never pass the <= test. No ORDER BY is given.
  @Override
  public List<ClientOutComingMessageEntity> getUnreadOutComingMessages(final long userId, final int remoteId) {
    final String _sql = "select * from client_outcoming_message where userId = ? and isDelivered = 1 and isRead = 0 and remoteId <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, remoteId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSendDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDate");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfIsDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelivered");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final List<ClientOutComingMessageEntity> _result = new ArrayList<ClientOutComingMessageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ClientOutComingMessageEntity _item;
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
        final long _tmpOrderId;
        _tmpOrderId = _cursor.getLong(_cursorIndexOfOrderId);
        final Integer _tmpRemoteId;
        if (_cursor.isNull(_cursorIndexOfRemoteId)) {
          _tmpRemoteId = null;
        } else {
          _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
        }
        final long _tmpClientId;
        _tmpClientId = _cursor.getLong(_cursorIndexOfClientId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item = new ClientOutComingMessageEntity(_tmpId,_tmpSendDate,_tmpText,_tmpIsDelivered,_tmpIsRead,_tmpOrderId,_tmpRemoteId,_tmpClientId,_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Deferred delete of a user's outgoing messages whose sendDate is before the bound. A null
  // bound, or a null from the converter, binds NULL, so nothing matches.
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
          __preparedStmtOfDeleteOutComingMessages.release(_stmt);
        }
      }
    });
  }

  // Deferred delete of all outgoing messages of the user, run in a new transaction at each
  // subscription.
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

  // Replaces the null values in _map with the ClientEntity whose id equals each key, using a
  // single IN query. It starts no transaction of its own; each caller above runs it inside the
  // transaction that also read the messages. An empty map returns at once without querying.
  private void __fetchRelationshipclientsAsClientEntity(final LongSparseArray<ClientEntity> _map) {
    if (_map.isEmpty()) {
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`name`,`remote_id` FROM `clients` WHERE `id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    // Binds the keys in LongSparseArray index order, which is ascending by key, one per
    // placeholder; for keys 7 and 9 the query becomes "IN (?,?)" bound with 7 and 9.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing; if the id column is absent, every value in
      // the map stays null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndex(_cursor, "remote_id");
      while(_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Only keys that were asked for are filled, so a row that is not in the map is ignored.
        if (_map.containsKey(_tmpKey)) {
          final ClientEntity _item_1;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final int _tmpRemoteId;
          _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
          _item_1 = new ClientEntity(_tmpId,_tmpName,_tmpRemoteId);
          // Overwrites the null placeholder with the loaded client; keys with no clients row
          // remain null, and the callers pass that null into the relation.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }
}
