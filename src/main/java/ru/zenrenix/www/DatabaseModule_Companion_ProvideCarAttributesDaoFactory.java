/*
 * Supplies CarAttributeValuesDao to Dagger by asking DatabaseModule.Companion for it, using the
 * AppDatabase that the injected provider yields on each get().
 */
package ru.zenrenix.www;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.zenrenix.www.core.data.database.AppDatabase;
import ru.zenrenix.www.core.data.database.dao.CarAttributeValuesDao;

public final class DatabaseModule_Companion_ProvideCarAttributesDaoFactory implements Factory<CarAttributeValuesDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_Companion_ProvideCarAttributesDaoFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public CarAttributeValuesDao get() {
    return provideCarAttributesDao(appDatabaseProvider.get());
  }

  public static DatabaseModule_Companion_ProvideCarAttributesDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_Companion_ProvideCarAttributesDaoFactory(appDatabaseProvider);
  }

  /**
   * The static form accepts a database directly; Preconditions throws if the module returns null,
   * and create() builds a new, unshared factory every time.
   */
  public static CarAttributeValuesDao provideCarAttributesDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.Companion.provideCarAttributesDao(appDatabase));
  }
}
