/*
 * Builds NewsDetailRepositoryImpl for Dagger from three providers. get() pulls a user source,
 * network and news DAO from them on each call and passes them to newInstance, the one place the
 * constructor is called. create() only wraps the providers, so no dependency is resolved until
 * get() runs.
 */
package ru.zenrenix.www.newsdetail.data;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.core.data.database.dao.NewsDao;
import ru.zenrenix.www.core.data.usersource.UserSource;

public final class NewsDetailRepositoryImpl_Factory implements Factory<NewsDetailRepositoryImpl> {
  private final Provider<UserSource> userSourceProvider;

  private final Provider<Network> networkProvider;

  private final Provider<NewsDao> newsDaoProvider;

  public NewsDetailRepositoryImpl_Factory(Provider<UserSource> userSourceProvider,
      Provider<Network> networkProvider, Provider<NewsDao> newsDaoProvider) {
    this.userSourceProvider = userSourceProvider;
    this.networkProvider = networkProvider;
    this.newsDaoProvider = newsDaoProvider;
  }

  @Override
  public NewsDetailRepositoryImpl get() {
    // Providers are asked in constructor order; whether each call yields a new object depends on
    // how each provider was bound.
    return newInstance(userSourceProvider.get(), networkProvider.get(), newsDaoProvider.get());
  }

  public static NewsDetailRepositoryImpl_Factory create(Provider<UserSource> userSourceProvider,
      Provider<Network> networkProvider, Provider<NewsDao> newsDaoProvider) {
    return new NewsDetailRepositoryImpl_Factory(userSourceProvider, networkProvider, newsDaoProvider);
  }

  public static NewsDetailRepositoryImpl newInstance(UserSource userSource, Network network,
      NewsDao newsDao) {
    return new NewsDetailRepositoryImpl(userSource, network, newsDao);
  }
}
