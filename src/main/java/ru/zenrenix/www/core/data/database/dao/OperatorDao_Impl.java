/*
 * Keeps operator rows in the operators table, keyed for lookup by name, through Room. The
 * constructor prepares one insertion adapter that every insert reuses. getOperator binds the name
 * into a pooled query, maps at most one row to an OperatorEntity, and returns null when nothing
 * matches. Both methods run synchronously on the caller's thread.
 */
package ru.zenrenix.www.core.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import ru.zenrenix.www.core.data.database.entity.OperatorEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OperatorDao_Impl extends OperatorDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OperatorEntity> __insertionAdapterOfOperatorEntity;

  public OperatorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The id and name are bound in column order. nullif makes a zero id NULL so the database picks
    // the key. INSERT OR REPLACE overwrites any row that clashes on a key or unique column.
    this.__insertionAdapterOfOperatorEntity = new EntityInsertionAdapter<OperatorEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `operators` (`id`,`name`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OperatorEntity value) {
        stmt.bindLong(1, value.getId());
        // bindString rejects null, so a missing name is stored as SQL NULL.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
  }

  @Override
  public OperatorEntity getOperator(final String name) {
    final String _sql = "SELECT * FROM operators WHERE name = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name is bound as NULL. Because name = NULL is never true in SQL, getOperator(null)
    // always returns null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    // With LIMIT 1 and no ORDER BY, duplicate names yield one of the matching rows, and which one
    // is not fixed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final OperatorEntity _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result = new OperatorEntity(_tmpId,_tmpName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the pooled query are released even when mapping throws.
      _statement.release();
    }
  }

  @Override
  public long insert(final OperatorEntity operatorEntity) {
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction and rolls back if it throws before
    // setTransactionSuccessful. The returned value is the rowid of the written row.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfOperatorEntity.insertAndReturnId(operatorEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
