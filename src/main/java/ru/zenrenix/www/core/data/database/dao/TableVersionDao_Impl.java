/*
 * Keeps one version number per entity name in table_versions through a RoomDatabase. insert writes
 * or replaces a row inside a transaction, and getTableVersion reads the version back for a name,
 * or gives null when there is none to return.
 */
package ru.zenrenix.www.core.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import ru.zenrenix.www.core.data.database.entity.TableVersionEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TableVersionDao_Impl extends TableVersionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TableVersionEntity> __insertionAdapterOfTableVersionEntity;

  public TableVersionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTableVersionEntity = new EntityInsertionAdapter<TableVersionEntity>(__db) {
      @Override
      public String createQuery() {
        // id, entity_name and version are bound at indexes 1, 2 and 3. An id of 0 is sent as NULL,
        // and OR REPLACE overwrites a row that clashes on a key.
        return "INSERT OR REPLACE INTO `table_versions` (`id`,`entity_name`,`version`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TableVersionEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getVersion());
      }
    };
  }

  // Returns the version of the first row whose entity_name equals name. Null means either that no
  // row matched or that its version column is NULL, and callers cannot tell which.
  @Override
  public Integer getTableVersion(final String name) {
    final String _sql = "SELECT version FROM table_versions WHERE entity_name = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and entity_name = NULL is never true in SQL, so a null name always
    // yields null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Writes one row in its own transaction and rolls it back if the insert throws.
  @Override
  public void insert(final TableVersionEntity tableVersion) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTableVersionEntity.insert(tableVersion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
