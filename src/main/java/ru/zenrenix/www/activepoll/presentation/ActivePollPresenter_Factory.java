/*
 * Builds ActivePollPresenter objects from an ActivePollInteractor supplied by a provider. get()
 * resolves the interactor and hands it to newInstance(), which calls the presenter constructor.
 * create() stores the provider so that resolution waits until a presenter is requested.
 */
package ru.zenrenix.www.activepoll.presentation;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.activepoll.domain.ActivePollInteractor;

public final class ActivePollPresenter_Factory implements Factory<ActivePollPresenter> {
  private final Provider<ActivePollInteractor> interactorProvider;

  public ActivePollPresenter_Factory(Provider<ActivePollInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ActivePollPresenter get() {
    // A new presenter is built each time this runs.
    return newInstance(interactorProvider.get());
  }

  public static ActivePollPresenter_Factory create(
      Provider<ActivePollInteractor> interactorProvider) {
    return new ActivePollPresenter_Factory(interactorProvider);
  }

  public static ActivePollPresenter newInstance(ActivePollInteractor interactor) {
    return new ActivePollPresenter(interactor);
  }
}
