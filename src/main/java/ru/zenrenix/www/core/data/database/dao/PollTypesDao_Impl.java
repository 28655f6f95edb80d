/*
 * Reads and writes poll_types rows as PollTypeEntity objects through a RoomDatabase, and every
 * method blocks its calling thread. The constructor prepares an insert-or-replace adapter and a
 * delete-by-id adapter. The list writers hand a whole batch to one adapter inside a single
 * transaction, so the batch is stored completely or rolled back. The two readers run a query and
 * map each cursor row into a new entity using column indexes looked up by name. They close the
 * cursor and release the query in finally blocks, even when mapping throws.
 */
package ru.zenrenix.www.core.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.www.core.data.database.entity.PollTypeEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PollTypesDao_Impl implements PollTypesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PollTypeEntity> __insertionAdapterOfPollTypeEntity;

  private final EntityDeletionOrUpdateAdapter<PollTypeEntity> __deletionAdapterOfPollTypeEntity;

  public PollTypesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once and reused for every insert: the adapter compiles the statement from createQuery
    // and calls bind once per entity.
    this.__insertionAdapterOfPollTypeEntity = new EntityInsertionAdapter<PollTypeEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE first removes any row that clashes on a primary or unique key, so writing an
        // existing id overwrites it. nullif sends an id of 0 as NULL, so an entity whose id is
        // still 0 is written with a NULL id rather than 0.
        return "INSERT OR REPLACE INTO `poll_types` (`id`,`name`,`message`,`remote_id`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PollTypeEntity value) {
        // Parameter indexes follow the column list in the query: 1 id, 2 name, 3 message, 4
        // remote_id. Reordering one side without the other puts values in the wrong columns.
        stmt.bindLong(1, value.getId());
        // bindString does not take null, so a null name goes through bindNull and is stored as SQL
        // NULL; message gets the same treatment below.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMessage());
        }
        stmt.bindLong(4, value.getRemoteId());
      }
    };
    this.__deletionAdapterOfPollTypeEntity = new EntityDeletionOrUpdateAdapter<PollTypeEntity>(__db) {
      @Override
      public String createQuery() {
        // The row is matched on the local id alone, so the entity's other fields play no part in
        // deletion.
        return "DELETE FROM `poll_types` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PollTypeEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  // Returns every row in ascending remote_id order; an empty table gives an empty list, never
  // null.
  @Override
  public List<PollTypeEntity> getPollTypes() {
    final String _sql = "SELECT * FROM poll_types ORDER BY remote_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // A Room check that this blocking query is not being run inside a suspending transaction on
    // the same database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once before the loop, so the mapping does not depend
      // on column order in the table; a missing column throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
      final List<PollTypeEntity> _result = new ArrayList<PollTypeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PollTypeEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        final int _tmpRemoteId;
        _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
        _item = new PollTypeEntity(_tmpId,_tmpName,_tmpMessage,_tmpRemoteId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the row whose remote_id equals the argument, or null when moveToFirst finds no row. If
  // several rows share a remote_id, LIMIT 1 keeps one of them, and there is no ORDER BY to decide
  // which.
  @Override
  public PollTypeEntity getPollType(final int remoteId) {
    final String _sql = "SELECT * FROM poll_types WHERE remote_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, remoteId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
      final PollTypeEntity _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        final int _tmpRemoteId;
        _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
        _result = new PollTypeEntity(_tmpId,_tmpName,_tmpMessage,_tmpRemoteId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Inserts the list in one transaction. If any row throws, setTransactionSuccessful is skipped
  // and endTransaction rolls every row back. An empty list commits an empty transaction.
  @Override
  public void insert(final List<PollTypeEntity> pollTypes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPollTypeEntity.insert(pollTypes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each entity by id in one transaction. An id with no matching row is passed over
  // without error, and a failure rolls back all the deletions.
  @Override
  public void delete(final List<PollTypeEntity> pollTypes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPollTypeEntity.handleMultiple(pollTypes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
