/*
 * Resolves NewsDao for Dagger: every get() fetches AppDatabase from the injected provider and
 * passes it to DatabaseModule.Companion.provideNewsDao.
 */
package ru.zenrenix.www;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.zenrenix.www.core.data.database.AppDatabase;
import ru.zenrenix.www.core.data.database.dao.NewsDao;

public final class DatabaseModule_Companion_ProvideNewsDaoFactory implements Factory<NewsDao> {
  /**
   * Read on each get(), so the factory itself never caches the database.
   */
  private final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_Companion_ProvideNewsDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public NewsDao get() {
    return provideNewsDao(appDatabaseProvider.get());
  }

  public static DatabaseModule_Companion_ProvideNewsDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_Companion_ProvideNewsDaoFactory(appDatabaseProvider);
  }

  /**
   * Preconditions turns a null DAO into an error here; create() always returns a newly built
   * factory.
   */
  public static NewsDao provideNewsDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.Companion.provideNewsDao(appDatabase));
  }
}
