/*
 * Supplies a TemplateMessagesDao to the Dagger graph. get() takes an AppDatabase from the Provider
 * and passes it to DatabaseModule.Companion.provideTemplateMessagesDao, and
 * checkNotNullFromProvides throws if that method returns null, so no null DAO reaches injection
 * sites.
 */
package ru.zenrenix.www;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.zenrenix.www.core.data.database.AppDatabase;
import ru.zenrenix.www.core.data.database.dao.TemplateMessagesDao;

public final class DatabaseModule_Companion_ProvideTemplateMessagesDaoFactory implements Factory<TemplateMessagesDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_Companion_ProvideTemplateMessagesDaoFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @SuppressWarnings("deprecation")
  @Override
  public TemplateMessagesDao get() {
    // The provider is consulted on every call, so this factory itself caches nothing; any sharing
    // of the database comes from the provider.
    return provideTemplateMessagesDao(appDatabaseProvider.get());
  }

  public static DatabaseModule_Companion_ProvideTemplateMessagesDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_Companion_ProvideTemplateMessagesDaoFactory(appDatabaseProvider);
  }

  /**
   * Static variant for callers holding an AppDatabase, bypassing the factory instance.
   */
  public static TemplateMessagesDao provideTemplateMessagesDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.Companion.provideTemplateMessagesDao(appDatabase));
  }
}
