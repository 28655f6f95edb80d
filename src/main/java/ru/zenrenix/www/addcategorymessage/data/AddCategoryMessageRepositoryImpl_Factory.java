/*
 * Creates AddCategoryMessageRepositoryImpl objects around a DriverDao resolved from a provider.
 * get() resolves the DAO and forwards it to newInstance(), which calls the repository constructor.
 * create() only keeps the provider, deferring resolution until get().
 */
package ru.zenrenix.www.addcategorymessage.data;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.core.data.database.dao.DriverDao;

public final class AddCategoryMessageRepositoryImpl_Factory implements Factory<AddCategoryMessageRepositoryImpl> {
  private final Provider<DriverDao> driverDaoProvider;

  public AddCategoryMessageRepositoryImpl_Factory(Provider<DriverDao> driverDaoProvider) {
    this.driverDaoProvider = driverDaoProvider;
  }

  @Override
  public AddCategoryMessageRepositoryImpl get() {
    // Every call produces a separate repository; sharing of the DAO is left to its provider.
    return newInstance(driverDaoProvider.get());
  }

  public static AddCategoryMessageRepositoryImpl_Factory create(
      Provider<DriverDao> driverDaoProvider) {
    return new AddCategoryMessageRepositoryImpl_Factory(driverDaoProvider);
  }

  public static AddCategoryMessageRepositoryImpl newInstance(DriverDao driverDao) {
    return new AddCategoryMessageRepositoryImpl(driverDao);
  }
}
