/*
 * Provides ClientDao to Dagger by passing the AppDatabase from the injected provider to
 * DatabaseModule.Companion.provideClientDao on each get().
 */
package ru.zenrenix.www;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.zenrenix.www.core.data.database.AppDatabase;
import ru.zenrenix.www.core.data.database.dao.ClientDao;

public final class DatabaseModule_Companion_ProvideClientDaoFactory implements Factory<ClientDao> {
  /**
   * Resolved per get() call rather than held as a database instance.
   */
  private final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_Companion_ProvideClientDaoFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public ClientDao get() {
    return provideClientDao(appDatabaseProvider.get());
  }

  public static DatabaseModule_Companion_ProvideClientDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_Companion_ProvideClientDaoFactory(appDatabaseProvider);
  }

  /**
   * Preconditions rejects a null DAO from the module; create() builds a separate factory every
   * time it is called.
   */
  public static ClientDao provideClientDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.Companion.provideClientDao(appDatabase));
  }
}
