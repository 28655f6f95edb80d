package ru.zenrenix.www;

import ru.zenrenix.www.core.data.database.AppDatabase;
import ru.zenrenix.www.core.data.database.dao.UserDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for UserDao that depends on the AppDatabase binding. get first resolves the
 * database through its provider, then passes it to provideUserDao, which takes the DAO from the
 * database module's companion and rejects null. create wraps the given provider in a new factory.
 */
public final class DatabaseModule_Companion_ProvideUserDaoFactory implements Factory<UserDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_Companion_ProvideUserDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public UserDao get() {
    // The database provider is queried on each get, so every call reaches the database binding
    // before the DAO is produced.
    return provideUserDao(appDatabaseProvider.get());
  }

  public static DatabaseModule_Companion_ProvideUserDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_Companion_ProvideUserDaoFactory(appDatabaseProvider);
  }

  public static UserDao provideUserDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.Companion.provideUserDao(appDatabase));
  }
}
