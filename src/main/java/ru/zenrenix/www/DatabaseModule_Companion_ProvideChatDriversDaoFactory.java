/*
 * Gives Dagger a ChatDriversDao: every get() takes the AppDatabase from its provider and hands it
 * to DatabaseModule.Companion.provideChatDriversDao.
 */
package ru.zenrenix.www;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.zenrenix.www.core.data.database.AppDatabase;
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriversDao;

public final class DatabaseModule_Companion_ProvideChatDriversDaoFactory implements Factory<ChatDriversDao> {
  /**
   * Queried per get(), so each request goes back to the provider for the database.
   */
  private final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_Companion_ProvideChatDriversDaoFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public ChatDriversDao get() {
    return provideChatDriversDao(appDatabaseProvider.get());
  }

  public static DatabaseModule_Companion_ProvideChatDriversDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_Companion_ProvideChatDriversDaoFactory(appDatabaseProvider);
  }

  /**
   * Usable without a factory when a database is already at hand; Preconditions turns a null result
   * into an error here.
   */
  public static ChatDriversDao provideChatDriversDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.Companion.provideChatDriversDao(appDatabase));
  }
}
