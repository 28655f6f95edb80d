/*
 * Gives Dagger the app database and each of its DAOs as singletons. AppDatabase comes from
 * AppDatabase.getInstance with the application context. Every DAO provider takes that AppDatabase
 * and returns one of its properties, so all DAOs hang off the same database object. The module has
 * no component of its own; AppModule lists it in includes, which is how its bindings reach the
 * graph.
 */
package ru.zenrenix.www

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.migration.DisableInstallInCheck
import javax.inject.Singleton
import ru.zenrenix.www.core.data.database.AppDatabase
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

/**
 * Hilt normally rejects a module without InstallIn. This annotation suppresses that check because
 * the module is reached only through AppModule.
 */
@DisableInstallInCheck
@Module
interface DatabaseModule {

    /**
     * A Dagger module declared as an interface keeps its Provides methods in the companion object,
     * which Dagger calls without an instance of the module.
     */
    companion object {

        /**
         * The application context keeps the database from holding on to an Activity, which would
         * otherwise leak.
         */
        @Singleton
        @Provides
        fun provideAppDatabase(
            @ApplicationContext context: Context
        ): AppDatabase = AppDatabase.getInstance(context)

        /**
         * DAOs are keyed by return type, so this UserDao is the one that
         * AppModule.provideUserSource receives.
         */
        @Singleton
        @Provides
        fun provideUserDao(
            appDatabase: AppDatabase
        ): UserDao = appDatabase.userDao

        @Singleton
        @Provides
        fun provideOperatorDao(
            appDatabase: AppDatabase
        ): OperatorDao = appDatabase.operatorDao

        @Singleton
        @Provides
        fun provideDriverDao(
            appDatabase: AppDatabase
        ): DriverDao = appDatabase.driverDao

        @Singleton
        @Provides
        fun provideClientDao(
            appDatabase: AppDatabase
        ): ClientDao = appDatabase.clientDao

        @Singleton
        @Provides
        fun provideChatSystemDao(
            appDatabase: AppDatabase
        ): ChatSystemDao = appDatabase.chatSystemDao

        @Singleton
        @Provides
        fun provideChatOperatorDao(
            appDatabase: AppDatabase
        ): ChatOperatorDao = appDatabase.chatOperatorDao

        @Singleton
        @Provides
        fun provideChatDriversDao(
            appDatabase: AppDatabase
        ): ChatDriversDao = appDatabase.chatDriversDao

        @Singleton
        @Provides
        fun provideChatDriverDao(
            appDatabase: AppDatabase
        ): ChatDriverDao = appDatabase.chatDriverDao

        @Singleton
        @Provides
        fun provideChatClientDao(
            appDatabase: AppDatabase
        ): ChatClientDao = appDatabase.chatClientDao

        @Singleton
        @Provides
        fun provideNewsDao(
            appDatabase: AppDatabase
        ): NewsDao = appDatabase.newsDao

        @Singleton
        @Provides
        fun provideTemplateMessagesDao(
            appDatabase: AppDatabase
        ): TemplateMessagesDao = appDatabase.templateMessagesDao

        /**
         * Dagger matches on the return type CarAttributeValuesDao, not on the method or property
         * name, so renaming either one does not change injection.
         */
        @Singleton
        @Provides
        fun provideCarAttributesDao(
            appDatabase: AppDatabase
        ): CarAttributeValuesDao = appDatabase.carAttributesDao

        @Singleton
        @Provides
        fun providePollTypesDao(
            appDatabase: AppDatabase
        ): PollTypesDao = appDatabase.pollTypesDao

        @Singleton
        @Provides
        fun provideTableVersionDao(
            appDatabase: AppDatabase
        ): TableVersionDao = appDatabase.tableVersionDao

        /**
         * Adding a DAO means adding its property to AppDatabase and a provider like this one that
         * returns it.
         */
        @Singleton
        @Provides
        fun providePollVariantsDao(
            appDatabase: AppDatabase
        ): PollVariantsDao = appDatabase.pollVariantsDao
    }
}
