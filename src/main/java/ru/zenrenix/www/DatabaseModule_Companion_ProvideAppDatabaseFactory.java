package ru.zenrenix.www;

import android.content.Context;

import ru.zenrenix.www.core.data.database.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for AppDatabase. get takes a Context from the stored provider and calls
 * provideAppDatabase, which asks the database module's companion and throws through
 * checkNotNullFromProvides if it returns null. create makes a new factory around the given
 * provider each time.
 */
public final class DatabaseModule_Companion_ProvideAppDatabaseFactory implements Factory<AppDatabase> {
  private final Provider<Context> contextProvider;

  public DatabaseModule_Companion_ProvideAppDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    // The Context is fetched on each call, so any caching of the database is left to the module or
    // to Dagger's scoping.
    return provideAppDatabase(contextProvider.get());
  }

  public static DatabaseModule_Companion_ProvideAppDatabaseFactory create(Provider<Context> contextProvider) {
    return new DatabaseModule_Companion_ProvideAppDatabaseFactory(contextProvider);
  }

  public static AppDatabase provideAppDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.Companion.provideAppDatabase(context));
  }
}
