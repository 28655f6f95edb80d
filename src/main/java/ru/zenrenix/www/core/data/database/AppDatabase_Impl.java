/*
 * Room implementation of AppDatabase at schema version 1. The open helper creates or drops the 18
 * tables, checks on open that each table exists, and runs the registered callbacks; the
 * invalidation tracker watches the same table list. clearAllTables empties every table in one
 * transaction. Each of the 15 DAO getters builds its DAO once, on first use, and hands it this
 * database.
 */
package ru.zenrenix.www.core.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

import ru.zenrenix.www.core.data.database.dao.CarAttributeValuesDao;
import ru.zenrenix.www.core.data.database.dao.ClientDao;
import ru.zenrenix.www.core.data.database.dao.DriverDao;
import ru.zenrenix.www.core.data.database.dao.NewsDao;
import ru.zenrenix.www.core.data.database.dao.OperatorDao;
import ru.zenrenix.www.core.data.database.dao.PollTypesDao;
import ru.zenrenix.www.core.data.database.dao.PollVariantsDao;
import ru.zenrenix.www.core.data.database.dao.TableVersionDao;
import ru.zenrenix.www.core.data.database.dao.TemplateMessagesDao;
import ru.zenrenix.www.core.data.database.dao.UserDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatClientDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriverDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriversDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatOperatorDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatSystemDao;
import ru.zenrenix.www.core.data.database.dao.CarAttributeValuesDao_Impl;
import ru.zenrenix.www.core.data.database.dao.ClientDao_Impl;
import ru.zenrenix.www.core.data.database.dao.DriverDao_Impl;
import ru.zenrenix.www.core.data.database.dao.NewsDao_Impl;
import ru.zenrenix.www.core.data.database.dao.OperatorDao_Impl;
import ru.zenrenix.www.core.data.database.dao.PollTypesDao_Impl;
import ru.zenrenix.www.core.data.database.dao.PollVariantsDao_Impl;
import ru.zenrenix.www.core.data.database.dao.TableVersionDao_Impl;
import ru.zenrenix.www.core.data.database.dao.TemplateMessagesDao_Impl;
import ru.zenrenix.www.core.data.database.dao.UserDao_Impl;
import ru.zenrenix.www.core.data.database.dao.chat.ChatClientDao_Impl;
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriverDao_Impl;
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriversDao_Impl;
import ru.zenrenix.www.core.data.database.dao.chat.ChatOperatorDao_Impl;
import ru.zenrenix.www.core.data.database.dao.chat.ChatSystemDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // This list drives validation, the invalidation tracker and clearAllTables. A new table must be
  // added here as well as to createAllTables and dropAllTables, or it is not checked, observed or
  // cleared.
  private static final String[] TABLES = {"users", "clients", "drivers", "operators", "table_versions", "poll_types", "poll_variants", "news", "template_messages", "car_attribute_values", "client_incoming_message", "client_outcoming_message", "driver_incoming_message", "driver_outcoming_message", "drivers_outcoming_message", "operator_incoming_message", "operators_outcoming_message", "system_incoming_message"};

  // Each DAO field starts null and is written once inside synchronized(this); volatile lets the
  // unlocked read in its getter see a fully built object.
  private volatile CarAttributeValuesDao _carAttributesDao;
  private volatile ChatClientDao _chatClientDao;
  private volatile ChatDriverDao _chatDriverDao;
  private volatile ChatDriversDao _chatDriversDao;
  private volatile ChatOperatorDao _chatOperatorDao;
  private volatile ChatSystemDao _chatSystemDao;
  private volatile ClientDao _clientDao;
  private volatile DriverDao _driverDao;
  private volatile NewsDao _newsDao;
  private volatile OperatorDao _operatorDao;
  private volatile PollTypesDao _pollTypesDao;
  private volatile PollVariantsDao _pollVariantsDao;
  private volatile TableVersionDao _tableVersionDao;
  private volatile TemplateMessagesDao _templateMessagesDao;
  private volatile UserDao _userDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 is the schema version RoomOpenHelper compares with the version stored in the file
    // when it opens it.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every statement uses IF NOT EXISTS, so running it against a file that already has the
        // table or index changes nothing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remote_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `clients` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `remote_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `drivers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `operators` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_versions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entity_name` TEXT NOT NULL, `version` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `poll_types` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `message` TEXT NOT NULL, `remote_id` INTEGER NOT NULL)");
        // No foreign key is declared on poll_id, so the database itself does not tie a variant to
        // any poll row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `poll_variants` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `text` TEXT NOT NULL, `remote_id` INTEGER NOT NULL, `enable_comment` INTEGER NOT NULL, `poll_id` INTEGER NOT NULL)");
        // text and date are the only nullable columns of news, so a news row may lack both.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `news` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `text` TEXT, `date` INTEGER, `version` INTEGER NOT NULL, `important` INTEGER NOT NULL, `user_read` INTEGER NOT NULL, `remote_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `deleted` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `template_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `text` TEXT NOT NULL, `is_from_server` INTEGER NOT NULL, `user_id` INTEGER NOT NULL)");
        // Each row holds all three value columns, all NOT NULL, whatever the attribute's type;
        // bool_value holds 0 or 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `car_attribute_values` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `car_id` INTEGER NOT NULL, `attribute_id` INTEGER NOT NULL, `bool_value` INTEGER NOT NULL, `float_value` REAL NOT NULL, `str_value` TEXT NOT NULL)");
        // This separate car_id index serves lookups by car alone, which the composite index cannot
        // do, because it starts with user_id.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_car_attribute_values_car_id` ON `car_attribute_values` (`car_id`)");
        // At most one stored value per user, car and attribute; a second insert with the same
        // triple conflicts with this index.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_car_attribute_values_user_id_car_id_attribute_id` ON `car_attribute_values` (`user_id`, `car_id`, `attribute_id`)");
        // Column names from here on are camelCase, unlike the snake_case of the tables above; raw
        // SQL against them must use these names.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `client_incoming_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `receiveDate` INTEGER NOT NULL, `text` TEXT NOT NULL, `isRead` INTEGER NOT NULL, `orderId` INTEGER NOT NULL, `remoteId` INTEGER NOT NULL, `clientId` INTEGER NOT NULL, `userId` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_client_incoming_message_userId` ON `client_incoming_message` (`userId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_client_incoming_message_orderId` ON `client_incoming_message` (`orderId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_client_incoming_message_clientId` ON `client_incoming_message` (`clientId`)");
        // Besides the single-column indexes, this composite index serves filters on user, client
        // and order together, in that column order.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_client_incoming_message_userId_clientId_orderId` ON `client_incoming_message` (`userId`, `clientId`, `orderId`)");
        // remoteId may be NULL in every outgoing table but is required in every incoming one;
        // outgoing client and driver rows also carry isRead.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `client_outcoming_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sendDate` INTEGER NOT NULL, `text` TEXT NOT NULL, `isDelivered` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `orderId` INTEGER NOT NULL, `remoteId` INTEGER, `clientId` INTEGER NOT NULL, `userId` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_client_outcoming_message_userId` ON `client_outcoming_message` (`userId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_client_outcoming_message_orderId` ON `client_outcoming_message` (`orderId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_client_outcoming_message_clientId` ON `client_outcoming_message` (`clientId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_client_outcoming_message_userId_clientId_orderId` ON `client_outcoming_message` (`userId`, `clientId`, `orderId`)");
        // The driver and operator message tables declare no indexes, unlike the client ones.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `driver_incoming_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `receiveDate` INTEGER NOT NULL, `text` TEXT NOT NULL, `isRead` INTEGER NOT NULL, `remoteId` INTEGER NOT NULL, `driverId` INTEGER NOT NULL, `userId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `driver_outcoming_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sendDate` INTEGER NOT NULL, `text` TEXT NOT NULL, `isDelivered` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `remoteId` INTEGER, `driverId` INTEGER NOT NULL, `userId` INTEGER NOT NULL)");
        // There is no driverId here: these rows belong to no single driver, and toCategoryDrivers
        // takes its last text and sendDate from them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `drivers_outcoming_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sendDate` INTEGER NOT NULL, `text` TEXT NOT NULL, `isDelivered` INTEGER NOT NULL, `remoteId` INTEGER, `userId` INTEGER NOT NULL)");
        // Incoming operator rows record operatorId, while operators_outcoming_message has no
        // recipient column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `operator_incoming_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `receiveDate` INTEGER NOT NULL, `text` TEXT NOT NULL, `isRead` INTEGER NOT NULL, `remoteId` INTEGER NOT NULL, `operatorId` INTEGER NOT NULL, `userId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `operators_outcoming_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sendDate` INTEGER NOT NULL, `text` TEXT NOT NULL, `isDelivered` INTEGER NOT NULL, `remoteId` INTEGER, `userId` INTEGER NOT NULL)");
        // The system category has only this incoming table, with no sender column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `system_incoming_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `receiveDate` INTEGER NOT NULL, `text` TEXT NOT NULL, `isRead` INTEGER NOT NULL, `remoteId` INTEGER NOT NULL, `userId` INTEGER NOT NULL)");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `users`");
        _db.execSQL("DROP TABLE IF EXISTS `clients`");
        _db.execSQL("DROP TABLE IF EXISTS `drivers`");
        _db.execSQL("DROP TABLE IF EXISTS `operators`");
        _db.execSQL("DROP TABLE IF EXISTS `table_versions`");
        _db.execSQL("DROP TABLE IF EXISTS `poll_types`");
        _db.execSQL("DROP TABLE IF EXISTS `poll_variants`");
        _db.execSQL("DROP TABLE IF EXISTS `news`");
        _db.execSQL("DROP TABLE IF EXISTS `template_messages`");
        _db.execSQL("DROP TABLE IF EXISTS `car_attribute_values`");
        _db.execSQL("DROP TABLE IF EXISTS `client_incoming_message`");
        _db.execSQL("DROP TABLE IF EXISTS `client_outcoming_message`");
        _db.execSQL("DROP TABLE IF EXISTS `driver_incoming_message`");
        _db.execSQL("DROP TABLE IF EXISTS `driver_outcoming_message`");
        _db.execSQL("DROP TABLE IF EXISTS `drivers_outcoming_message`");
        _db.execSQL("DROP TABLE IF EXISTS `operator_incoming_message`");
        _db.execSQL("DROP TABLE IF EXISTS `operators_outcoming_message`");
        _db.execSQL("DROP TABLE IF EXISTS `system_incoming_message`");
        // Callbacks run after the last drop, so they see no tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before callbacks run, so a callback that
        // queries or writes finds the database ready and its changes observed.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        for (String _table : TABLES) {
          final TableInfo _existing = TableInfo.read(_db, _table);
          if (_existing.columns.isEmpty()) {
            return new RoomOpenHelper.ValidationResult(false, _table + "(" + AppDatabase.class.getName() + ").\n Expected:\n" + _table + "\n Found:\n" + _existing);
          }
        }
        // Reached only when all 18 tables were found.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "463d9a2b78e646a5470e973fc7511d2f", "463d9a2b78e646a5470e973fc7511d2f");
    // The file name comes from the builder configuration; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration opens the file, so the SQLite implementation is chosen
    // through the builder.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty and the tracker watches
    // the 18 tables by name.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // DELETE keeps each table's schema and its AUTOINCREMENT counter: if users last issued id 7,
      // the next insert after clearing gets id 8.
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      // endTransaction rolls back all deletes if any DELETE threw before setTransactionSuccessful.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open; otherwise it rebuilds the file to release freed pages.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CarAttributeValuesDao getCarAttributesDao() {
    // Fast path: once the DAO is built, it is returned without taking the lock.
    if (_carAttributesDao != null) {
      return _carAttributesDao;
    } else {
      // The lock is the database itself, shared by all 15 getters. The second null check stops two
      // threads that both saw null from building two instances.
      synchronized(this) {
        if(_carAttributesDao == null) {
          _carAttributesDao = new CarAttributeValuesDao_Impl(this);
        }
        return _carAttributesDao;
      }
    }
  }

  // The Impl receives this database, so every ChatClientDao query goes through the same open
  // helper.
  @Override
  public ChatClientDao getChatClientDao() {
    if (_chatClientDao != null) {
      return _chatClientDao;
    } else {
      synchronized(this) {
        if(_chatClientDao == null) {
          _chatClientDao = new ChatClientDao_Impl(this);
        }
        return _chatClientDao;
      }
    }
  }

  // ChatDriverDao and ChatDriversDao are separate types, each cached in its own field.
  @Override
  public ChatDriverDao getChatDriverDao() {
    if (_chatDriverDao != null) {
      return _chatDriverDao;
    } else {
      synchronized(this) {
        if(_chatDriverDao == null) {
          _chatDriverDao = new ChatDriverDao_Impl(this);
        }
        return _chatDriverDao;
      }
    }
  }

  // Once built, the DAO lives as long as this database object; nothing here resets the field to
  // null.
  @Override
  public ChatDriversDao getChatDriversDao() {
    if (_chatDriversDao != null) {
      return _chatDriversDao;
    } else {
      synchronized(this) {
        if(_chatDriversDao == null) {
          _chatDriversDao = new ChatDriversDao_Impl(this);
        }
        return _chatDriversDao;
      }
    }
  }

  // Concurrent first calls wait on the database monitor until one thread has built
  // ChatOperatorDao.
  @Override
  public ChatOperatorDao getChatOperatorDao() {
    if (_chatOperatorDao != null) {
      return _chatOperatorDao;
    } else {
      synchronized(this) {
        if(_chatOperatorDao == null) {
          _chatOperatorDao = new ChatOperatorDao_Impl(this);
        }
        return _chatOperatorDao;
      }
    }
  }

  // Returns the ChatSystemDao instance cached by the first call.
  @Override
  public ChatSystemDao getChatSystemDao() {
    if (_chatSystemDao != null) {
      return _chatSystemDao;
    } else {
      synchronized(this) {
        if(_chatSystemDao == null) {
          _chatSystemDao = new ChatSystemDao_Impl(this);
        }
        return _chatSystemDao;
      }
    }
  }

  // The return inside the lock reads the field that the lock holder has just written.
  @Override
  public ClientDao getClientDao() {
    if (_clientDao != null) {
      return _clientDao;
    } else {
      synchronized(this) {
        if(_clientDao == null) {
          _clientDao = new ClientDao_Impl(this);
        }
        return _clientDao;
      }
    }
  }

  // DriverDao is built lazily, like every other DAO here, never in the constructor.
  @Override
  public DriverDao getDriverDao() {
    if (_driverDao != null) {
      return _driverDao;
    } else {
      synchronized(this) {
        if(_driverDao == null) {
          _driverDao = new DriverDao_Impl(this);
        }
        return _driverDao;
      }
    }
  }

  // The first caller pays the construction cost of NewsDao_Impl; later callers only read the
  // volatile field.
  @Override
  public NewsDao getNewsDao() {
    if (_newsDao != null) {
      return _newsDao;
    } else {
      synchronized(this) {
        if(_newsDao == null) {
          _newsDao = new NewsDao_Impl(this);
        }
        return _newsDao;
      }
    }
  }

  // Same once-only construction, with this database as the only constructor argument.
  @Override
  public OperatorDao getOperatorDao() {
    if (_operatorDao != null) {
      return _operatorDao;
    } else {
      synchronized(this) {
        if(_operatorDao == null) {
          _operatorDao = new OperatorDao_Impl(this);
        }
        return _operatorDao;
      }
    }
  }

  // PollTypesDao and PollVariantsDao below are cached separately, although their tables are
  // related by poll_id.
  @Override
  public PollTypesDao getPollTypesDao() {
    if (_pollTypesDao != null) {
      return _pollTypesDao;
    } else {
      synchronized(this) {
        if(_pollTypesDao == null) {
          _pollTypesDao = new PollTypesDao_Impl(this);
        }
        return _pollTypesDao;
      }
    }
  }

  @Override
  public PollVariantsDao getPollVariantsDao() {
    if (_pollVariantsDao != null) {
      return _pollVariantsDao;
    } else {
      synchronized(this) {
        if(_pollVariantsDao == null) {
          _pollVariantsDao = new PollVariantsDao_Impl(this);
        }
        return _pollVariantsDao;
      }
    }
  }

  // The TableVersionDao instance is shared by all callers of this database object.
  @Override
  public TableVersionDao getTableVersionDao() {
    if (_tableVersionDao != null) {
      return _tableVersionDao;
    } else {
      synchronized(this) {
        if(_tableVersionDao == null) {
          _tableVersionDao = new TableVersionDao_Impl(this);
        }
        return _tableVersionDao;
      }
    }
  }

  // Building under the shared lock briefly blocks other getters that are also on their first call.
  @Override
  public TemplateMessagesDao getTemplateMessagesDao() {
    if (_templateMessagesDao != null) {
      return _templateMessagesDao;
    } else {
      synchronized(this) {
        if(_templateMessagesDao == null) {
          _templateMessagesDao = new TemplateMessagesDao_Impl(this);
        }
        return _templateMessagesDao;
      }
    }
  }

  // The last getter follows the same pattern; a new DAO needs its own volatile field and a getter
  // like this one.
  @Override
  public UserDao getUserDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }
}
