/*
 * Provides ChatDriverDao to Dagger: get() obtains AppDatabase from the injected provider and asks
 * DatabaseModule.Companion.provideChatDriverDao for the DAO.
 */
package ru.zenrenix.www;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.zenrenix.www.core.data.database.AppDatabase;
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriverDao;

public final class DatabaseModule_Companion_ProvideChatDriverDaoFactory implements Factory<ChatDriverDao> {
  /**
   * Not resolved in the constructor; resolved on each get() call instead.
   */
  private final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_Companion_ProvideChatDriverDaoFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public ChatDriverDao get() {
    return provideChatDriverDao(appDatabaseProvider.get());
  }

  public static DatabaseModule_Companion_ProvideChatDriverDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_Companion_ProvideChatDriverDaoFactory(appDatabaseProvider);
  }

  /**
   * A null from the module is rejected by Preconditions; create() makes a fresh factory for each
   * call.
   */
  public static ChatDriverDao provideChatDriverDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.Companion.provideChatDriverDao(appDatabase));
  }
}
