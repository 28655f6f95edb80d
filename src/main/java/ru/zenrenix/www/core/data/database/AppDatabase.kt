/*
 * Defines the app's single Room database: each listed entity becomes a table, a converter maps
 * LocalDateTime fields, and each abstract DAO property gives access to one group of tables.
 * getInstance builds one shared instance lazily under a lock. When Room first creates the database
 * file, the creation callback reads the saved login and finds or inserts the matching user row.
 * Only after that succeeds does it start the chat, news and template-message migrations against
 * the new instance.
 */
package ru.zenrenix.www.core.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.core.data.database.converter.DateTimeConverter
import ru.zenrenix.www.core.data.database.dao.CarAttributeValuesDao
import ru.zenrenix.www.core.data.database.dao.ClientDao
import ru.zenrenix.www.core.data.database.dao.DriverDao
import ru.zenrenix.www.core.data.database.dao.NewsDao
import ru.zenrenix.www.core.data.database.dao.OperatorDao
import ru.zenrenix.www.core.data.database.dao.PollTypesDao
import ru.zenrenix.www.core.data.database.dao.PollVariantsDao
import ru.zenrenix.www.core.data.database.dao.TableVersionDao
import ru.zenrenix.www.core.data.database.dao.TemplateMessagesDao
import ru.zenrenix.www.core.data.database.dao.UserDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatClientDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriverDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriversDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatOperatorDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatSystemDao
import ru.zenrenix.www.core.data.database.entity.CarAttributeEntity
import ru.zenrenix.www.core.data.database.entity.ClientEntity
import ru.zenrenix.www.core.data.database.entity.ClientIncomingMessageEntity
import ru.zenrenix.www.core.data.database.entity.ClientOutComingMessageEntity
import ru.zenrenix.www.core.data.database.entity.DriverEntity
import ru.zenrenix.www.core.data.database.entity.DriverIncomingMessageEntity
import ru.zenrenix.www.core.data.database.entity.DriverOutComingMessageEntity
import ru.zenrenix.www.core.data.database.entity.DriversOutComingMessageEntity
import ru.zenrenix.www.core.data.database.entity.NewsEntity
import ru.zenrenix.www.core.data.database.entity.OperatorEntity
import ru.zenrenix.www.core.data.database.entity.OperatorIncomingMessageEntity
import ru.zenrenix.www.core.data.database.entity.OperatorsOutComingMessageEntity
import ru.zenrenix.www.core.data.database.entity.PollTypeEntity
import ru.zenrenix.www.core.data.database.entity.PollVariantEntity
import ru.zenrenix.www.core.data.database.entity.SystemIncomingMessageEntity
import ru.zenrenix.www.core.data.database.entity.TableVersionEntity
import ru.zenrenix.www.core.data.database.entity.TemplateMessageEntity
import ru.zenrenix.www.core.data.database.entity.UserEntity
import ru.zenrenix.www.core.data.database.migration.chat.ChatMigration
import ru.zenrenix.www.core.data.database.migration.news.NewsMigration
import ru.zenrenix.www.core.data.database.migration.templatemessages.TemplateMessagesMigration
import ru.zenrenix.www.core.domain.LogUtils
import ru.zenrenix.www.core.domain.extensions.mainToIo

/**
 * Every class in this list becomes a table. Room checks the stored schema against these entities
 * and DATABASE_VERSION when it opens the file, so a schema change also needs a new version.
 */
@Database(
    entities = [
        CarAttributeEntity::class,
        ClientIncomingMessageEntity::class,
        ClientOutComingMessageEntity::class,
        DriverIncomingMessageEntity::class,
        DriverOutComingMessageEntity::class,
        DriversOutComingMessageEntity::class,
        OperatorIncomingMessageEntity::class,
        OperatorsOutComingMessageEntity::class,
        SystemIncomingMessageEntity::class,
        ClientEntity::class,
        DriverEntity::class,
        NewsEntity::class,
        OperatorEntity::class,
        PollTypeEntity::class,
        PollVariantEntity::class,
        TableVersionEntity::class,
        TemplateMessageEntity::class,
        UserEntity::class,
    ],
    version = DATABASE_VERSION,
)
/**
 * Lets LocalDateTime fields on any entity be stored as Long columns.
 */
@TypeConverters(DateTimeConverter::class)
abstract class AppDatabase : RoomDatabase() {

    /**
     * Room generates the implementation behind each DAO property, and callers reach every table
     * through these properties.
     */
    abstract val carAttributesDao: CarAttributeValuesDao
    abstract val chatClientDao: ChatClientDao
    abstract val chatDriverDao: ChatDriverDao
    abstract val chatDriversDao: ChatDriversDao
    abstract val chatOperatorDao: ChatOperatorDao
    abstract val chatSystemDao: ChatSystemDao
    abstract val clientDao: ClientDao
    abstract val driverDao: DriverDao
    abstract val newsDao: NewsDao
    abstract val operatorDao: OperatorDao
    abstract val pollTypesDao: PollTypesDao
    abstract val pollVariantsDao: PollVariantsDao
    abstract val tableVersionDao: TableVersionDao
    abstract val templateMessagesDao: TemplateMessagesDao
    abstract val userDao: UserDao

    companion object {

        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Double-checked lazy singleton. The fast path returns the cached instance without
         * locking. The second check inside synchronized stops two threads that both saw null from
         * each building a database.
         */
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }

        /**
         * Uses the application context so the singleton does not keep a caller's Activity alive.
         * The callback is attached before build(), so it takes part in the first open.
         */
        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                DATABASE_NAME
            ).addCallback(object : RoomDatabase.Callback() {
                // Room calls this only when it creates the database file, not on later opens, so
                // the work below runs once per fresh file. It reads instance instead of using db,
                // so if instance is still null at that moment, no user is created and no migration
                // runs.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    super.onCreate(db)

                    // Once the current user row exists, move the legacy data into the new tables
                    instance?.let { database ->
                        initCurrentUser(database.userDao).subscribeBy(
                            onError = LogUtils::error,
                            onSuccess = {
                                ChatMigration(context, database).migrate()
                                NewsMigration(database).migrate()
                                TemplateMessagesMigration(context, database).migrate()
                            }
                        )
                    }
                }

                // Resolves the current user row. The saved login is parsed to an Int, with a blank
                // login giving 0, and then getUserInstance finds or inserts that user. A login of
                // "42" resolves to the row with remote_id 42. A non-numeric login makes toInt
                // throw, and fromCallable turns that into an error for onError.
                private fun initCurrentUser(userDao: UserDao): Single<UserEntity> {
                    return Single.fromCallable {
                        val login = Preferences.getLogin()
                        return@fromCallable if (login.isBlank()) 0 else login.toInt()
                    }.mainToIo()
                        .flatMap { login ->
                            Single.fromCallable {
                                userDao.getUserInstance(login)
                            }
                        }
                }
            }).build()
        }
    }
}
