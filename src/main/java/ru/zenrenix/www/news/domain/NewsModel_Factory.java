/*
 * Dagger factory for NewsModel: get asks the provider for a NewsRepository on each call and hands
 * it to newInstance, which calls the constructor, so each get returns a new model.
 */
package ru.zenrenix.www.news.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.news.data.NewsRepository;

public final class NewsModel_Factory implements Factory<NewsModel> {
  private final Provider<NewsRepository> repositoryProvider;

  public NewsModel_Factory(Provider<NewsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public NewsModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static NewsModel_Factory create(Provider<NewsRepository> repositoryProvider) {
    return new NewsModel_Factory(repositoryProvider);
  }

  public static NewsModel newInstance(NewsRepository repository) {
    return new NewsModel(repository);
  }
}
