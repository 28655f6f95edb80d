/*
 * Serves ChatOperatorDao to Dagger: get() pulls AppDatabase from the injected provider and
 * delegates to DatabaseModule.Companion.provideChatOperatorDao.
 */
package ru.zenrenix.www;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.zenrenix.www.core.data.database.AppDatabase;
import ru.zenrenix.www.core.data.database.dao.chat.ChatOperatorDao;

public final class DatabaseModule_Companion_ProvideChatOperatorDaoFactory implements Factory<ChatOperatorDao> {
  /**
   * Consulted on every get() call, not at construction.
   */
  private final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_Companion_ProvideChatOperatorDaoFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public ChatOperatorDao get() {
    return provideChatOperatorDao(appDatabaseProvider.get());
  }

  public static DatabaseModule_Companion_ProvideChatOperatorDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_Companion_ProvideChatOperatorDaoFactory(appDatabaseProvider);
  }

  /**
   * Preconditions stops a null DAO from being injected; create() returns a new factory instance on
   * each call rather than a shared one.
   */
  public static ChatOperatorDao provideChatOperatorDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.Companion.provideChatOperatorDao(appDatabase));
  }
}
