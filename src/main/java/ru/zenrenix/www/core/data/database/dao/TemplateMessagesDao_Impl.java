/*
 * Implements TemplateMessagesDao over a RoomDatabase for template_messages rows, which hold text,
 * an is_from_server flag stored as 0 or 1, and a user_id. The constructor prepares
 * insert-or-replace, delete-by-id and update-by-id adapters. The list methods call an adapter
 * directly in one blocking transaction. The single-entity methods wrap the same call in
 * Completable.fromCallable, so it runs in its own transaction at each subscription. getTemplates
 * queries once, while getTemplatesObservable reruns its bound query whenever RxRoom sees the table
 * change.
 */
package ru.zenrenix.www.core.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ru.zenrenix.www.core.data.database.entity.TemplateMessageEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplateMessagesDao_Impl implements TemplateMessagesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TemplateMessageEntity> __insertionAdapterOfTemplateMessageEntity;

  private final EntityDeletionOrUpdateAdapter<TemplateMessageEntity> __deletionAdapterOfTemplateMessageEntity;

  // Binds the same four values as the insert adapter, then binds id again for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<TemplateMessageEntity> __updateAdapterOfTemplateMessageEntity;

  public TemplateMessagesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplateMessageEntity = new EntityInsertionAdapter<TemplateMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // Columns id, text, is_from_server and user_id are bound at indexes 1 to 4. An id of 0 is
        // sent as NULL, and a clash on a key replaces the stored row.
        return "INSERT OR REPLACE INTO `template_messages` (`id`,`text`,`is_from_server`,`user_id`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateMessageEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
        final int _tmp;
        // The boolean is stored as 1 for true and 0 for false.
        _tmp = value.isFromServer() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getUserId());
      }
    };
    this.__deletionAdapterOfTemplateMessageEntity = new EntityDeletionOrUpdateAdapter<TemplateMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id picks the row to delete.
        return "DELETE FROM `template_messages` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateMessageEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTemplateMessageEntity = new EntityDeletionOrUpdateAdapter<TemplateMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // Overwrites all four columns of the row whose id equals the fifth parameter. OR ABORT
        // makes a constraint clash throw instead of replacing, and an id with no row updates
        // nothing and raises no error.
        return "UPDATE OR ABORT `template_messages` SET `id` = ?,`text` = ?,`is_from_server` = ?,`user_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateMessageEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
        final int _tmp;
        _tmp = value.isFromServer() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getUserId());
        // The fifth parameter feeds WHERE id = ?; it equals parameter 1, so the row keeps its id.
        stmt.bindLong(5, value.getId());
      }
    };
  }

  // Blocking read of one user's templates, lowest id first; a user with none gets an empty list.
  @Override
  public List<TemplateMessageEntity> getTemplates(final long userId) {
    final String _sql = "SELECT * FROM template_messages WHERE user_id = ? ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfIsFromServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_from_server");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final List<TemplateMessageEntity> _result = new ArrayList<TemplateMessageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TemplateMessageEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final boolean _tmpIsFromServer;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFromServer);
        // Any non-zero stored value reads as true, so 1 and 2 both give true.
        _tmpIsFromServer = _tmp != 0;
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item = new TemplateMessageEntity(_tmpId,_tmpText,_tmpIsFromServer,_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The statement is acquired and bound once here. RxRoom runs the callable on subscription and
  // again after each change to template_messages, emitting a fresh list each time.
  @Override
  public Observable<List<TemplateMessageEntity>> getTemplatesObservable(final long userId) {
    final String _sql = "SELECT * FROM template_messages WHERE user_id = ? ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return RxRoom.createObservable(__db, new String[]{"template_messages"}, new Callable<List<TemplateMessageEntity>>() {
      @Override
      public List<TemplateMessageEntity> call() throws Exception {
        // Each run opens a new cursor on the same bound statement and closes only the cursor,
        // because later runs still need the statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfIsFromServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_from_server");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final List<TemplateMessageEntity> _result = new ArrayList<TemplateMessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TemplateMessageEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final boolean _tmpIsFromServer;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFromServer);
            _tmpIsFromServer = _tmp != 0;
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            _item = new TemplateMessageEntity(_tmpId,_tmpText,_tmpIsFromServer,_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The shared statement is released only when this callable is garbage collected, because no
      // single run can know it is the last.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Completable insert(final TemplateMessageEntity template) {
    // Deferred: nothing is written until subscription, and each subscription inserts the entity
    // again in a new transaction. An insert error reaches the subscriber through onError.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTemplateMessageEntity.insert(template);
          __db.setTransactionSuccessful();
          // Callable<Void> must return a value, and returning null completes the Completable.
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Blocking form for lists: every entity goes in one transaction, which is rolled back if any
  // insert throws.
  @Override
  public void insert(final List<TemplateMessageEntity> templates) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTemplateMessageEntity.insert(templates);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable update(final TemplateMessageEntity template) {
    // Deferred update, run in its own transaction at each subscription. A template whose id has no
    // row completes normally without changing anything.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfTemplateMessageEntity.handle(template);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable delete(final TemplateMessageEntity template) {
    // Deferred delete by id, run again at each subscription.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfTemplateMessageEntity.handle(template);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Blocking batch delete in one transaction; a failure rolls back the whole list.
  @Override
  public void delete(final List<TemplateMessageEntity> templates) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTemplateMessageEntity.handleMultiple(templates);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
