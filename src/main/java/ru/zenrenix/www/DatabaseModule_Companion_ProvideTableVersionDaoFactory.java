/*
 * Supplies a TableVersionDao to the Dagger graph. Each get() requests the AppDatabase from the
 * stored Provider and forwards it to DatabaseModule.Companion.provideTableVersionDao, and a null
 * DAO is rejected by checkNotNullFromProvides with an exception.
 */
package ru.zenrenix.www;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.zenrenix.www.core.data.database.AppDatabase;
import ru.zenrenix.www.core.data.database.dao.TableVersionDao;

public final class DatabaseModule_Companion_ProvideTableVersionDaoFactory implements Factory<TableVersionDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_Companion_ProvideTableVersionDaoFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @SuppressWarnings("deprecation")
  @Override
  public TableVersionDao get() {
    // The database comes from the provider on each call, not from a cached field, so instance
    // reuse depends on that provider.
    return provideTableVersionDao(appDatabaseProvider.get());
  }

  public static DatabaseModule_Companion_ProvideTableVersionDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_Companion_ProvideTableVersionDaoFactory(appDatabaseProvider);
  }

  /**
   * Lets a caller that already has an AppDatabase obtain the DAO directly.
   */
  public static TableVersionDao provideTableVersionDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.Companion.provideTableVersionDao(appDatabase));
  }
}
