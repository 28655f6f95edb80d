/*
 * Supplies ChatSystemDao to Dagger: each get() reads AppDatabase from the provider and asks
 * DatabaseModule.Companion.provideChatSystemDao for the DAO.
 */
package ru.zenrenix.www;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.zenrenix.www.core.data.database.AppDatabase;
import ru.zenrenix.www.core.data.database.dao.chat.ChatSystemDao;

public final class DatabaseModule_Companion_ProvideChatSystemDaoFactory implements Factory<ChatSystemDao> {
  /**
   * Fetched lazily on every get(), so constructing the factory does not touch the database.
   */
  private final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_Companion_ProvideChatSystemDaoFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public ChatSystemDao get() {
    return provideChatSystemDao(appDatabaseProvider.get());
  }

  public static DatabaseModule_Companion_ProvideChatSystemDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_Companion_ProvideChatSystemDaoFactory(appDatabaseProvider);
  }

  /**
   * The module result passes through Preconditions, so null fails here instead of at the place of
   * injection.
   */
  public static ChatSystemDao provideChatSystemDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.Companion.provideChatSystemDao(appDatabase));
  }
}
