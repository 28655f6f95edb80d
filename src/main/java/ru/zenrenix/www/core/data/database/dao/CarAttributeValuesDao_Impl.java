/*
 * Writes, removes and reads rows of the car_attribute_values table through the Room database held
 * in __db. The constructor builds three statement adapters once: one for insert, one for delete by
 * id and one for full-row update. Every write wraps its adapter call in a transaction on __db.
 * Single-entity writes and one read return RxJava Completable or Single objects that do nothing
 * until subscribed, while the list writes and the other read run at once on the calling thread.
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

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ru.zenrenix.www.core.data.database.entity.CarAttributeEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CarAttributeValuesDao_Impl implements CarAttributeValuesDao {
  // Shared by every adapter and query, so all transactions and cursors here go through it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CarAttributeEntity> __insertionAdapterOfCarAttributeEntity;

  private final EntityDeletionOrUpdateAdapter<CarAttributeEntity> __deletionAdapterOfCarAttributeEntity;

  private final EntityDeletionOrUpdateAdapter<CarAttributeEntity> __updateAdapterOfCarAttributeEntity;

  public CarAttributeValuesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCarAttributeEntity = new EntityInsertionAdapter<CarAttributeEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes with a unique or primary key constraint is deleted
        // and replaced instead of failing the insert. nullif(?, 0) sends an id of 0 as NULL rather
        // than as key 0.
        return "INSERT OR REPLACE INTO `car_attribute_values` (`id`,`user_id`,`car_id`,`attribute_id`,`bool_value`,`float_value`,`str_value`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CarAttributeEntity value) {
        // Placeholder positions are 1-based and must follow the column order listed in the query;
        // bool_value is bound as a whole number.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getCarId());
        stmt.bindLong(4, value.getAttributeId());
        stmt.bindLong(5, value.getBoolValue());
        stmt.bindDouble(6, value.getFloatValue());
        // A null string is written as SQL NULL through bindNull instead of being passed to
        // bindString.
        if (value.getStrValue() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStrValue());
        }
      }
    };
    this.__deletionAdapterOfCarAttributeEntity = new EntityDeletionOrUpdateAdapter<CarAttributeEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so two entities with the same id delete the same row whatever
        // their other fields hold.
        return "DELETE FROM `car_attribute_values` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CarAttributeEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfCarAttributeEntity = new EntityDeletionOrUpdateAdapter<CarAttributeEntity>(__db) {
      @Override
      public String createQuery() {
        // Uses eight placeholders: the seven new column values, then the id of the row to change.
        // OR REPLACE settles a constraint clash by replacing the clashing row.
        return "UPDATE OR REPLACE `car_attribute_values` SET `id` = ?,`user_id` = ?,`car_id` = ?,`attribute_id` = ?,`bool_value` = ?,`float_value` = ?,`str_value` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CarAttributeEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getCarId());
        stmt.bindLong(4, value.getAttributeId());
        stmt.bindLong(5, value.getBoolValue());
        stmt.bindDouble(6, value.getFloatValue());
        if (value.getStrValue() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStrValue());
        }
        // The WHERE id is the entity's own id, so the row is found by its current key and keeps
        // that key.
        stmt.bindLong(8, value.getId());
      }
    };
  }

  @Override
  public Completable insert(final CarAttributeEntity carAttributeEntity) {
    // Nothing runs until the Completable is subscribed, and each subscription repeats the insert
    // on whatever thread subscribes.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the write back; the exception then reaches the subscriber as an error.
        __db.beginTransaction();
        try {
          __insertionAdapterOfCarAttributeEntity.insert(carAttributeEntity);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public void insert(final List<CarAttributeEntity> carAttributeEntityList) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // throws if it is.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows share one transaction, so one failing row rolls back the whole list, and an empty
      // list commits an empty transaction.
      __insertionAdapterOfCarAttributeEntity.insert(carAttributeEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<CarAttributeEntity> carAttributeEntityList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is deleted by its id; ids with no matching row change nothing and raise no
      // error.
      __deletionAdapterOfCarAttributeEntity.handleMultiple(carAttributeEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable update(final CarAttributeEntity carAttributeEntity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfCarAttributeEntity.handle(carAttributeEntity);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public Single<List<CarAttributeEntity>> getCarAttributesValuesSingle(final long userId,
      final int carId) {
    final String _sql = "SELECT * FROM car_attribute_values WHERE user_id = ? AND car_id = ? ORDER BY car_id ASC";
    // Borrows a pooled statement sized for two arguments; the binds below use 1-based indexes,
    // with user_id first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, carId);
    // The arguments are bound when the method is called, but the query runs only when the Single
    // is subscribed, and again on every later subscription.
    return Single.fromCallable(new Callable<List<CarAttributeEntity>>() {
      @Override
      public List<CarAttributeEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "car_id");
          final int _cursorIndexOfAttributeId = CursorUtil.getColumnIndexOrThrow(_cursor, "attribute_id");
          final int _cursorIndexOfBoolValue = CursorUtil.getColumnIndexOrThrow(_cursor, "bool_value");
          final int _cursorIndexOfFloatValue = CursorUtil.getColumnIndexOrThrow(_cursor, "float_value");
          final int _cursorIndexOfStrValue = CursorUtil.getColumnIndexOrThrow(_cursor, "str_value");
          // Sized to the row count up front; no matching rows gives an empty list, never null.
          final List<CarAttributeEntity> _result = new ArrayList<CarAttributeEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CarAttributeEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final int _tmpCarId;
            _tmpCarId = _cursor.getInt(_cursorIndexOfCarId);
            final int _tmpAttributeId;
            _tmpAttributeId = _cursor.getInt(_cursorIndexOfAttributeId);
            final byte _tmpBoolValue;
            // bool_value is read as a short and narrowed to byte, so a stored 1 stays 1 while a
            // stored 300 would wrap to 44.
            _tmpBoolValue = (byte) _cursor.getShort(_cursorIndexOfBoolValue);
            final float _tmpFloatValue;
            _tmpFloatValue = _cursor.getFloat(_cursorIndexOfFloatValue);
            final String _tmpStrValue;
            _tmpStrValue = _cursor.getString(_cursorIndexOfStrValue);
            _item = new CarAttributeEntity(_tmpId,_tmpUserId,_tmpCarId,_tmpAttributeId,_tmpBoolValue,_tmpFloatValue,_tmpStrValue);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping throws, but the statement is kept for later
          // subscriptions.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the statement to Room's pool only when this callable is garbage collected,
        // because it must outlive the first subscription.
        _statement.release();
      }
    });
  }

  @Override
  public List<CarAttributeEntity> getCarAttributesValues(final long userId, final int carId) {
    final String _sql = "SELECT * FROM car_attribute_values WHERE user_id = ? AND car_id = ? ORDER BY car_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, carId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "car_id");
      final int _cursorIndexOfAttributeId = CursorUtil.getColumnIndexOrThrow(_cursor, "attribute_id");
      final int _cursorIndexOfBoolValue = CursorUtil.getColumnIndexOrThrow(_cursor, "bool_value");
      final int _cursorIndexOfFloatValue = CursorUtil.getColumnIndexOrThrow(_cursor, "float_value");
      final int _cursorIndexOfStrValue = CursorUtil.getColumnIndexOrThrow(_cursor, "str_value");
      final List<CarAttributeEntity> _result = new ArrayList<CarAttributeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CarAttributeEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final int _tmpCarId;
        _tmpCarId = _cursor.getInt(_cursorIndexOfCarId);
        final int _tmpAttributeId;
        _tmpAttributeId = _cursor.getInt(_cursorIndexOfAttributeId);
        final byte _tmpBoolValue;
        _tmpBoolValue = (byte) _cursor.getShort(_cursorIndexOfBoolValue);
        final float _tmpFloatValue;
        _tmpFloatValue = _cursor.getFloat(_cursorIndexOfFloatValue);
        final String _tmpStrValue;
        _tmpStrValue = _cursor.getString(_cursorIndexOfStrValue);
        _item = new CarAttributeEntity(_tmpId,_tmpUserId,_tmpCarId,_tmpAttributeId,_tmpBoolValue,_tmpFloatValue,_tmpStrValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Here the statement goes back to the pool as soon as the rows are read, because nothing
      // reuses it after this call returns.
      _statement.release();
    }
  }
}
