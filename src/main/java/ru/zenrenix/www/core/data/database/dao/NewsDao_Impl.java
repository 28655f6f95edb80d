/*
 * Maps rows of the news table to NewsEntity objects and back, through Room. Writes go through
 * three adapters built once in the constructor: insert-or-replace, delete by id and update by id.
 * Each write call wraps its work in a transaction, so a list is written all or nothing. The plain
 * getters query synchronously and close everything before returning. The Single and Observable
 * getters bind their statement up front but query only on subscription, and the Observable ones
 * query again whenever Room reports a change to news. Dates travel through one shared
 * DateTimeConverter as a nullable Long, and booleans are stored as 1 or 0.
 */
package ru.zenrenix.www.core.data.database.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ru.zenrenix.www.core.data.database.converter.DateTimeConverter;
import ru.zenrenix.www.core.data.database.entity.NewsEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NewsDao_Impl implements NewsDao {
  // Shared database handle; every query, adapter and transaction below goes through it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NewsEntity> __insertionAdapterOfNewsEntity;

  // A single converter instance serves both writing and reading dates, so both directions use the
  // same Long form.
  private final DateTimeConverter __dateTimeConverter = new DateTimeConverter();

  private final EntityDeletionOrUpdateAdapter<NewsEntity> __deletionAdapterOfNewsEntity;

  private final EntityDeletionOrUpdateAdapter<NewsEntity> __updateAdapterOfNewsEntity;

  public NewsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The parameter order must follow the column list: id, title, text, date, version, important,
    // user_read, remote_id, user_id, deleted. nullif makes a zero id NULL, so the database assigns
    // the key. INSERT OR REPLACE overwrites a row that clashes on a key.
    this.__insertionAdapterOfNewsEntity = new EntityInsertionAdapter<NewsEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `news` (`id`,`title`,`text`,`date`,`version`,`important`,`user_read`,`remote_id`,`user_id`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getText());
        }
        final Long _tmp;
        // bindLong takes a primitive long, so a null from the converter is bound as NULL rather
        // than unboxed.
        _tmp = __dateTimeConverter.localDateTimeToUnixTime(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        stmt.bindLong(5, value.getVersion());
        final int _tmp_1;
        // true is stored as 1 and false as 0, which is what the important = 1 and user_read = 0
        // filters in the count queries expect.
        _tmp_1 = value.isImportant() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isRead() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        stmt.bindLong(8, value.getRemoteId());
        stmt.bindLong(9, value.getUserId());
        final int _tmp_3;
        _tmp_3 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
      }
    };
    // The delete matches on id only; every other field of the entity is ignored.
    this.__deletionAdapterOfNewsEntity = new EntityDeletionOrUpdateAdapter<NewsEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `news` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // UPDATE OR ABORT rewrites every column of the row whose id equals the entity's id. A
    // constraint clash aborts the statement, and an id with no row changes nothing.
    this.__updateAdapterOfNewsEntity = new EntityDeletionOrUpdateAdapter<NewsEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `news` SET `id` = ?,`title` = ?,`text` = ?,`date` = ?,`version` = ?,`important` = ?,`user_read` = ?,`remote_id` = ?,`user_id` = ?,`deleted` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getText());
        }
        final Long _tmp;
        _tmp = __dateTimeConverter.localDateTimeToUnixTime(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        stmt.bindLong(5, value.getVersion());
        final int _tmp_1;
        _tmp_1 = value.isImportant() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isRead() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        stmt.bindLong(8, value.getRemoteId());
        stmt.bindLong(9, value.getUserId());
        final int _tmp_3;
        _tmp_3 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        // The eleventh parameter repeats the id for the WHERE clause, so slot 1 sets id to the
        // same value it is matched on.
        stmt.bindLong(11, value.getId());
      }
    };
  }

  @Override
  public List<NewsEntity> getNews(final long userId) {
    // Returns every row for the user, including rows marked deleted, with no ORDER BY. No match
    // gives an empty list.
    final String _sql = "SELECT * FROM news WHERE user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query. A missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfIsImportant = CursorUtil.getColumnIndexOrThrow(_cursor, "important");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "user_read");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      // Capacity is preset to the row count, so the list does not grow while it fills.
      final List<NewsEntity> _result = new ArrayList<NewsEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewsEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final LocalDateTime _tmpDate;
        final Long _tmp;
        // The date column is checked for NULL first, so a missing date reaches the converter as
        // null rather than as a number read from the cursor.
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = __dateTimeConverter.unixTimeToLocalDateTime(_tmp);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final boolean _tmpIsImportant;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsImportant);
        // Any nonzero stored value reads as true: 1 or 2 both give true, and only 0 gives false.
        _tmpIsImportant = _tmp_1 != 0;
        final boolean _tmpIsRead;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp_2 != 0;
        final int _tmpRemoteId;
        // remote_id is read as an int, the same width the entity and getNewsDetail(int, long) use.
        _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final boolean _tmpIsDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_3 != 0;
        _item = new NewsEntity(_tmpId,_tmpTitle,_tmpText,_tmpDate,_tmpVersion,_tmpIsImportant,_tmpIsRead,_tmpRemoteId,_tmpUserId,_tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public NewsEntity getNewsDetail(final int remoteId, final long userId) {
    // LIMIT 1 keeps only one row when the user has several with this remote id, and with no ORDER
    // BY which one is not fixed. No match returns null.
    final String _sql = "SELECT * FROM news WHERE remote_id = ? and user_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, remoteId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfIsImportant = CursorUtil.getColumnIndexOrThrow(_cursor, "important");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "user_read");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final NewsEntity _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final LocalDateTime _tmpDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = __dateTimeConverter.unixTimeToLocalDateTime(_tmp);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final boolean _tmpIsImportant;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsImportant);
        _tmpIsImportant = _tmp_1 != 0;
        final boolean _tmpIsRead;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp_2 != 0;
        final int _tmpRemoteId;
        _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final boolean _tmpIsDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_3 != 0;
        _result = new NewsEntity(_tmpId,_tmpTitle,_tmpText,_tmpDate,_tmpVersion,_tmpIsImportant,_tmpIsRead,_tmpRemoteId,_tmpUserId,_tmpIsDeleted);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The id is bound now, but the query runs only when the Single is subscribed, on the scheduler
  // the subscriber picks. Each subscription reruns it with the same bound statement.
  @Override
  public Single<NewsEntity> getNewsDetail(final long id) {
    final String _sql = "SELECT * FROM news WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return Single.fromCallable(new Callable<NewsEntity>() {
      @Override
      public NewsEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfIsImportant = CursorUtil.getColumnIndexOrThrow(_cursor, "important");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "user_read");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final NewsEntity _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final LocalDateTime _tmpDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = __dateTimeConverter.unixTimeToLocalDateTime(_tmp);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpIsImportant;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsImportant);
            _tmpIsImportant = _tmp_1 != 0;
            final boolean _tmpIsRead;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
            _tmpIsRead = _tmp_2 != 0;
            final int _tmpRemoteId;
            _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final boolean _tmpIsDeleted;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_3 != 0;
            _result = new NewsEntity(_tmpId,_tmpTitle,_tmpText,_tmpDate,_tmpVersion,_tmpIsImportant,_tmpIsRead,_tmpRemoteId,_tmpUserId,_tmpIsDeleted);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so a missing id ends the Single with
          // EmptyResultSetException carrying the SQL text.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement stays bound for later subscriptions.
          _cursor.close();
        }
      }

      // The statement returns to the pool only when this callable is garbage-collected, because
      // the Single may be subscribed to again at any time.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Observable<Long> getImportantNewsUnreadCount(final long userId) {
    // COUNT(*) always yields exactly one non-null row, so the result is 0 or more. The null
    // branches below apply only to an empty cursor.
    final String _sql = "SELECT COUNT(*) FROM news WHERE important = 1 AND user_read = 0 AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // RxRoom reruns the callable each time the news table is marked changed and emits the new
    // count. For example, updating an important unread item to read makes the next emission one
    // lower.
    return RxRoom.createObservable(__db, new String[]{"news"}, new Callable<Long>() {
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
        _statement.release();
      }
    });
  }

  @Override
  public Observable<Long> getUnreadNewsCount(final long userId) {
    // Counts every unread row for the user, important or not. Rows marked deleted are counted too,
    // since the filter has no deleted condition.
    final String _sql = "SELECT COUNT(*) FROM news WHERE user_read = 0 AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return RxRoom.createObservable(__db, new String[]{"news"}, new Callable<Long>() {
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
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<NewsEntity>> getNewsObservable(final long userId) {
    // Unlike getNews, this query hides rows with deleted set and orders by id descending, so the
    // highest local id comes first.
    final String _sql = "SELECT * FROM news WHERE deleted = 0 AND user_id = ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Emits the full list on subscription and again after each change to news. Every run builds a
    // new list from a new cursor, and closing the subscription stops the reruns.
    return RxRoom.createObservable(__db, new String[]{"news"}, new Callable<List<NewsEntity>>() {
      @Override
      public List<NewsEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfIsImportant = CursorUtil.getColumnIndexOrThrow(_cursor, "important");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "user_read");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final List<NewsEntity> _result = new ArrayList<NewsEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NewsEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final LocalDateTime _tmpDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = __dateTimeConverter.unixTimeToLocalDateTime(_tmp);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpIsImportant;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsImportant);
            _tmpIsImportant = _tmp_1 != 0;
            final boolean _tmpIsRead;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
            _tmpIsRead = _tmp_2 != 0;
            final int _tmpRemoteId;
            _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final boolean _tmpIsDeleted;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_3 != 0;
            _item = new NewsEntity(_tmpId,_tmpTitle,_tmpText,_tmpDate,_tmpVersion,_tmpIsImportant,_tmpIsRead,_tmpRemoteId,_tmpUserId,_tmpIsDeleted);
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
  public long insert(final NewsEntity news) {
    __db.assertNotSuspendingTransaction();
    // One transaction per call. If the insert throws before setTransactionSuccessful,
    // endTransaction rolls it back.
    __db.beginTransaction();
    try {
      // Returns the rowid of the written row. When INSERT OR REPLACE hits a clash, this is the
      // rowid of the replacement row.
      long _result = __insertionAdapterOfNewsEntity.insertAndReturnId(news);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<NewsEntity> news) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter reuses one statement for each entity inside this single transaction, so an
      // exception on any item undoes every row of the list.
      __insertionAdapterOfNewsEntity.insert(news);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<NewsEntity> news) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is updated by its own id within one transaction. Ids with no row are skipped
      // silently, and any failure rolls back the whole list.
      __updateAdapterOfNewsEntity.handleMultiple(news);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NewsEntity news) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single update whose id matches no row changes nothing and does not throw.
      __updateAdapterOfNewsEntity.handle(news);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<NewsEntity> news) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are deleted by id inside one transaction. Ids not present are ignored, and an error
      // undoes every delete in the list.
      __deletionAdapterOfNewsEntity.handleMultiple(news);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
