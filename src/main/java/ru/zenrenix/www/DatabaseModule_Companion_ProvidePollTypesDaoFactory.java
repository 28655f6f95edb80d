/*
 * Supplies a PollTypesDao to the Dagger graph. Each get() obtains the AppDatabase from its
 * Provider and passes it to DatabaseModule.Companion.providePollTypesDao, and a null result makes
 * checkNotNullFromProvides throw rather than be injected.
 */
package ru.zenrenix.www;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.zenrenix.www.core.data.database.AppDatabase;
import ru.zenrenix.www.core.data.database.dao.PollTypesDao;

public final class DatabaseModule_Companion_ProvidePollTypesDaoFactory implements Factory<PollTypesDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_Companion_ProvidePollTypesDaoFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @SuppressWarnings("deprecation")
  @Override
  public PollTypesDao get() {
    // The provider is queried on every call; whether the same database comes back is up to that
    // provider.
    return providePollTypesDao(appDatabaseProvider.get());
  }

  public static DatabaseModule_Companion_ProvidePollTypesDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_Companion_ProvidePollTypesDaoFactory(appDatabaseProvider);
  }

  /**
   * Usable without a factory when an AppDatabase is already at hand.
   */
  public static PollTypesDao providePollTypesDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.Companion.providePollTypesDao(appDatabase));
  }
}
