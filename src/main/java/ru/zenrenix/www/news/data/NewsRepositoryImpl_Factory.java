/*
 * Dagger factory that builds a NewsRepositoryImpl from a UserSource and a NewsDao. get takes one
 * value from each provider on every call and passes them to newInstance, so each call returns a
 * new repository.
 */
package ru.zenrenix.www.news.data;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.core.data.database.dao.NewsDao;
import ru.zenrenix.www.core.data.usersource.UserSource;

public final class NewsRepositoryImpl_Factory implements Factory<NewsRepositoryImpl> {
  private final Provider<UserSource> userSourceProvider;

  private final Provider<NewsDao> newsDaoProvider;

  public NewsRepositoryImpl_Factory(Provider<UserSource> userSourceProvider,
      Provider<NewsDao> newsDaoProvider) {
    this.userSourceProvider = userSourceProvider;
    this.newsDaoProvider = newsDaoProvider;
  }

  @Override
  public NewsRepositoryImpl get() {
    return newInstance(userSourceProvider.get(), newsDaoProvider.get());
  }

  public static NewsRepositoryImpl_Factory create(Provider<UserSource> userSourceProvider,
      Provider<NewsDao> newsDaoProvider) {
    return new NewsRepositoryImpl_Factory(userSourceProvider, newsDaoProvider);
  }

  /**
   * Calls the constructor directly, so it can be used without providers.
   */
  public static NewsRepositoryImpl newInstance(UserSource userSource, NewsDao newsDao) {
    return new NewsRepositoryImpl(userSource, newsDao);
  }
}
