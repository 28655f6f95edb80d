/*
 * Produces AboutApplicationPresenter objects from an AboutApplicationInteractor taken from a
 * provider. get() resolves the interactor and delegates to newInstance(), which calls the
 * presenter constructor. create() stores the provider for later calls, so the interactor is not
 * resolved until a presenter is requested.
 */
package ru.zenrenix.www.aboutapplication.presentation;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.aboutapplication.domain.AboutApplicationInteractor;

public final class AboutApplicationPresenter_Factory implements Factory<AboutApplicationPresenter> {
  private final Provider<AboutApplicationInteractor> interactorProvider;

  public AboutApplicationPresenter_Factory(
      Provider<AboutApplicationInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public AboutApplicationPresenter get() {
    // A fresh presenter is built on every call; nothing is cached here.
    return newInstance(interactorProvider.get());
  }

  public static AboutApplicationPresenter_Factory create(
      Provider<AboutApplicationInteractor> interactorProvider) {
    return new AboutApplicationPresenter_Factory(interactorProvider);
  }

  public static AboutApplicationPresenter newInstance(AboutApplicationInteractor interactor) {
    return new AboutApplicationPresenter(interactor);
  }
}
