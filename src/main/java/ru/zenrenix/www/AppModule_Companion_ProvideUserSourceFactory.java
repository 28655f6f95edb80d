/*
 * Supplies UserSource to Dagger: each get() pulls a UserDao from the injected provider and passes
 * it to AppModule.Companion.provideUserSource.
 */
package ru.zenrenix.www;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.zenrenix.www.core.data.database.dao.UserDao;
import ru.zenrenix.www.core.data.usersource.UserSource;

public final class AppModule_Companion_ProvideUserSourceFactory implements Factory<UserSource> {
  private final Provider<UserDao> userDaoProvider;

  public AppModule_Companion_ProvideUserSourceFactory(Provider<UserDao> userDaoProvider) {
    this.userDaoProvider = userDaoProvider;
  }

  @Override
  public UserSource get() {
    return provideUserSource(userDaoProvider.get());
  }

  public static AppModule_Companion_ProvideUserSourceFactory create(Provider<UserDao> userDaoProvider) {
    return new AppModule_Companion_ProvideUserSourceFactory(userDaoProvider);
  }

  /**
   * Preconditions makes a null UserSource fail here instead of being injected; create() returns a
   * new factory on every call.
   */
  public static UserSource provideUserSource(UserDao userDao) {
    return Preconditions.checkNotNullFromProvides(AppModule.Companion.provideUserSource(userDao));
  }
}
