/*
 * Resolves ChatClientDao for Dagger: get() fetches the AppDatabase from its provider and passes it
 * to DatabaseModule.Companion.provideChatClientDao.
 */
package ru.zenrenix.www;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.zenrenix.www.core.data.database.AppDatabase;
import ru.zenrenix.www.core.data.database.dao.chat.ChatClientDao;

public final class DatabaseModule_Companion_ProvideChatClientDaoFactory implements Factory<ChatClientDao> {
  /**
   * Read on every get(), so the database is only fetched when a DAO is requested.
   */
  private final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_Companion_ProvideChatClientDaoFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public ChatClientDao get() {
    return provideChatClientDao(appDatabaseProvider.get());
  }

  public static DatabaseModule_Companion_ProvideChatClientDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_Companion_ProvideChatClientDaoFactory(appDatabaseProvider);
  }

  /**
   * Wraps the module call in Preconditions, so a null DAO raises an error here rather than
   * reaching the injection site.
   */
  public static ChatClientDao provideChatClientDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.Companion.provideChatClientDao(appDatabase));
  }
}
