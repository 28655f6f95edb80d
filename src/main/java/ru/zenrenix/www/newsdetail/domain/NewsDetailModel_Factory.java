/*
 * Builds NewsDetailModel for Dagger from a news-id provider and a repository provider, resolving
 * both on every get() call and constructing through newInstance.
 */
package ru.zenrenix.www.newsdetail.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.newsdetail.data.NewsDetailRepository;

public final class NewsDetailModel_Factory implements Factory<NewsDetailModel> {
  private final Provider<Long> newsIdProvider;

  private final Provider<NewsDetailRepository> repositoryProvider;

  public NewsDetailModel_Factory(Provider<Long> newsIdProvider,
      Provider<NewsDetailRepository> repositoryProvider) {
    this.newsIdProvider = newsIdProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public NewsDetailModel get() {
    // The provider yields a boxed Long that is unboxed for the long parameter, so a null id throws
    // NullPointerException here.
    return newInstance(newsIdProvider.get(), repositoryProvider.get());
  }

  public static NewsDetailModel_Factory create(Provider<Long> newsIdProvider,
      Provider<NewsDetailRepository> repositoryProvider) {
    return new NewsDetailModel_Factory(newsIdProvider, repositoryProvider);
  }

  public static NewsDetailModel newInstance(long newsId, NewsDetailRepository repository) {
    return new NewsDetailModel(newsId, repository);
  }
}
