/*
 * Supplies an OperatorDao to the Dagger graph. Each get() asks the Provider for an AppDatabase and
 * hands it to DatabaseModule.Companion.provideOperatorDao, and checkNotNullFromProvides throws
 * instead of letting a null DAO be injected.
 */
package ru.zenrenix.www;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.zenrenix.www.core.data.database.AppDatabase;
import ru.zenrenix.www.core.data.database.dao.OperatorDao;

public final class DatabaseModule_Companion_ProvideOperatorDaoFactory implements Factory<OperatorDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_Companion_ProvideOperatorDaoFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @SuppressWarnings("deprecation")
  @Override
  public OperatorDao get() {
    // The AppDatabase is requested anew on every call, so instance reuse depends on the provider
    // passed in.
    return provideOperatorDao(appDatabaseProvider.get());
  }

  public static DatabaseModule_Companion_ProvideOperatorDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_Companion_ProvideOperatorDaoFactory(appDatabaseProvider);
  }

  /**
   * Static form builds the DAO from an AppDatabase the caller already holds, with no factory
   * instance.
   */
  public static OperatorDao provideOperatorDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.Companion.provideOperatorDao(appDatabase));
  }
}
