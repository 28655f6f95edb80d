/*
 * Stores and looks up client rows in the clients table through Room. The constructor builds one
 * insertion adapter that every insert reuses. getClient binds the remote id into a pooled query
 * and maps the first matching row to a ClientEntity. Both methods run synchronously on the
 * caller's thread against the shared RoomDatabase.
 */
package ru.zenrenix.www.core.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import ru.zenrenix.www.core.data.database.entity.ClientEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ClientDao_Impl extends ClientDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ClientEntity> __insertionAdapterOfClientEntity;

  public ClientDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The parameters are bound in the order id, name, remote_id, matching the column list. nullif
    // turns a zero id into NULL, so an integer primary key gets a fresh rowid instead of 0. INSERT
    // OR REPLACE overwrites any existing row whose key or unique column clashes.
    this.__insertionAdapterOfClientEntity = new EntityInsertionAdapter<ClientEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `clients` (`id`,`name`,`remote_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClientEntity value) {
        stmt.bindLong(1, value.getId());
        // bindString rejects null, so a missing name is stored as SQL NULL.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getRemoteId());
      }
    };
  }

  @Override
  public ClientEntity getClient(final int remoteId) {
    final String _sql = "SELECT * FROM clients WHERE remote_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, remoteId);
    __db.assertNotSuspendingTransaction();
    // The query has no LIMIT, so several rows may match. Only the first row is read, and a remote
    // id with no row returns null.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
      final ClientEntity _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpRemoteId;
        _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
        _result = new ClientEntity(_tmpId,_tmpName,_tmpRemoteId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query is returned even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(final ClientEntity clientEntity) {
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. If it throws before setTransactionSuccessful,
    // endTransaction rolls it back. The value returned is the rowid the adapter reports for the
    // written row.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfClientEntity.insertAndReturnId(clientEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
