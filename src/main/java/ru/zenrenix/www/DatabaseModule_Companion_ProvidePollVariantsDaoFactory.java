/*
 * Supplies a PollVariantsDao to the Dagger graph. get() pulls an AppDatabase from the Provider and
 * delegates to DatabaseModule.Companion.providePollVariantsDao, and checkNotNullFromProvides turns
 * a null return into an exception instead of an injected null.
 */
package ru.zenrenix.www;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.zenrenix.www.core.data.database.AppDatabase;
import ru.zenrenix.www.core.data.database.dao.PollVariantsDao;

public final class DatabaseModule_Companion_ProvidePollVariantsDaoFactory implements Factory<PollVariantsDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_Companion_ProvidePollVariantsDaoFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @SuppressWarnings("deprecation")
  @Override
  public PollVariantsDao get() {
    // A fresh provider lookup happens on every get(), so any sharing of the database comes from
    // the provider's own scoping.
    return providePollVariantsDao(appDatabaseProvider.get());
  }

  public static DatabaseModule_Companion_ProvidePollVariantsDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_Companion_ProvidePollVariantsDaoFactory(appDatabaseProvider);
  }

  /**
   * Static entry point that skips the factory object when the database is already known.
   */
  public static PollVariantsDao providePollVariantsDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.Companion.providePollVariantsDao(appDatabase));
  }
}
