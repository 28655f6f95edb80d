/*
 * Reads and writes poll_variants rows as PollVariantEntity objects through a RoomDatabase,
 * blocking the calling thread. Insert and delete pass a list to a prepared insert-or-replace or
 * delete-by-id adapter inside one transaction, so a batch is kept or undone as a unit. The readers
 * return either every variant or the variants of one poll_id, both ordered by remote_id. Entity
 * and table are paired in a fixed way: getCode fills remote_id, and remote_id is read back into
 * the same constructor slot.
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

import ru.zenrenix.www.core.data.database.entity.PollVariantEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PollVariantsDao_Impl implements PollVariantsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PollVariantEntity> __insertionAdapterOfPollVariantEntity;

  private final EntityDeletionOrUpdateAdapter<PollVariantEntity> __deletionAdapterOfPollVariantEntity;

  public PollVariantsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPollVariantEntity = new EntityInsertionAdapter<PollVariantEntity>(__db) {
      @Override
      public String createQuery() {
        // Five columns in the order id, text, remote_id, enable_comment, poll_id, which bind must
        // follow at indexes 1 to 5. An id of 0 is sent as NULL, and a row that clashes on a key is
        // replaced.
        return "INSERT OR REPLACE INTO `poll_variants` (`id`,`text`,`remote_id`,`enable_comment`,`poll_id`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PollVariantEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
        // The value named code is what fills the remote_id column, so code and remote_id are one
        // value under two names.
        stmt.bindLong(3, value.getCode());
        // The byte is widened and stored as an integer; for example, 1 is stored as 1.
        stmt.bindLong(4, value.getEnableComment());
        stmt.bindLong(5, value.getPollId());
      }
    };
    this.__deletionAdapterOfPollVariantEntity = new EntityDeletionOrUpdateAdapter<PollVariantEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on the local id only.
        return "DELETE FROM `poll_variants` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PollVariantEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  // Every variant of every poll, in ascending remote_id order; an empty table gives an empty list.
  @Override
  public List<PollVariantEntity> getPollVariants() {
    final String _sql = "SELECT * FROM poll_variants ORDER BY remote_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      // remote_id is read into the third constructor argument, the same slot that getCode writes
      // from.
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
      final int _cursorIndexOfEnableComment = CursorUtil.getColumnIndexOrThrow(_cursor, "enable_comment");
      final int _cursorIndexOfPollId = CursorUtil.getColumnIndexOrThrow(_cursor, "poll_id");
      final List<PollVariantEntity> _result = new ArrayList<PollVariantEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PollVariantEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final int _tmpCode;
        _tmpCode = _cursor.getInt(_cursorIndexOfCode);
        final byte _tmpEnableComment;
        // enable_comment is read as a short and cast to byte, which keeps its low eight bits;
        // stored values 0 and 1 come back unchanged.
        _tmpEnableComment = (byte) _cursor.getShort(_cursorIndexOfEnableComment);
        final int _tmpPollId;
        _tmpPollId = _cursor.getInt(_cursorIndexOfPollId);
        _item = new PollVariantEntity(_tmpId,_tmpText,_tmpCode,_tmpEnableComment,_tmpPollId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Only the variants whose poll_id equals the argument, ordered by remote_id; a poll_id with no
  // variants gives an empty list.
  @Override
  public List<PollVariantEntity> getPollVariants(final int pollId) {
    final String _sql = "SELECT * FROM poll_variants WHERE poll_id = ? ORDER BY remote_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pollId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
      final int _cursorIndexOfEnableComment = CursorUtil.getColumnIndexOrThrow(_cursor, "enable_comment");
      final int _cursorIndexOfPollId = CursorUtil.getColumnIndexOrThrow(_cursor, "poll_id");
      final List<PollVariantEntity> _result = new ArrayList<PollVariantEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PollVariantEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final int _tmpCode;
        _tmpCode = _cursor.getInt(_cursorIndexOfCode);
        final byte _tmpEnableComment;
        _tmpEnableComment = (byte) _cursor.getShort(_cursorIndexOfEnableComment);
        final int _tmpPollId;
        _tmpPollId = _cursor.getInt(_cursorIndexOfPollId);
        _item = new PollVariantEntity(_tmpId,_tmpText,_tmpCode,_tmpEnableComment,_tmpPollId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Inserts all entities in one transaction; a failure on any row rolls back the whole batch.
  @Override
  public void insert(final List<PollVariantEntity> pollVariants) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPollVariantEntity.insert(pollVariants);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the batch in one transaction; entities whose id is absent from the table delete
  // nothing.
  @Override
  public void delete(final List<PollVariantEntity> pollVariants) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPollVariantEntity.handleMultiple(pollVariants);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
