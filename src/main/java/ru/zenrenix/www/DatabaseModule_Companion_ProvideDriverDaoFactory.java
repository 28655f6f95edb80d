/*
 * Supplies DriverDao to Dagger: get() takes AppDatabase from its provider and delegates to
 * DatabaseModule.Companion.provideDriverDao.
 */
package ru.zenrenix.www;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.zenrenix.www.core.data.database.AppDatabase;
import ru.zenrenix.www.core.data.database.dao.DriverDao;

public final class DatabaseModule_Companion_ProvideDriverDaoFactory implements Factory<DriverDao> {
  /**
   * Queried each time get() runs, not when the factory is built.
   */
  private final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_Companion_ProvideDriverDaoFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DriverDao get() {
    return provideDriverDao(appDatabaseProvider.get());
  }

  public static DatabaseModule_Companion_ProvideDriverDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_Companion_ProvideDriverDaoFactory(appDatabaseProvider);
  }

  /**
   * Static entry for callers that already hold a database; a null result from the module fails in
   * Preconditions.
   */
  public static DriverDao provideDriverDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.Companion.provideDriverDao(appDatabase));
  }
}
