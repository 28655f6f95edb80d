/*
 * Builds NewsDetailPresenter for Dagger, resolving its interactor from the provider on each get()
 * and constructing through newInstance; create() only wraps the provider.
 */
package ru.zenrenix.www.newsdetail.presentation;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.newsdetail.domain.NewsDetailInteractor;

public final class NewsDetailPresenter_Factory implements Factory<NewsDetailPresenter> {
  private final Provider<NewsDetailInteractor> interactorProvider;

  public NewsDetailPresenter_Factory(Provider<NewsDetailInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public NewsDetailPresenter get() {
    // A new presenter is built on every call; nothing is kept between calls.
    return newInstance(interactorProvider.get());
  }

  public static NewsDetailPresenter_Factory create(
      Provider<NewsDetailInteractor> interactorProvider) {
    return new NewsDetailPresenter_Factory(interactorProvider);
  }

  public static NewsDetailPresenter newInstance(NewsDetailInteractor interactor) {
    return new NewsDetailPresenter(interactor);
  }
}
