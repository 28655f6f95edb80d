/*
 * Dagger factory that builds an FcmMessagePresenter around an FcmMessageInteractor. create()
 * stores the interactor provider, and each get() pulls an interactor from it and calls
 * newInstance. The factory keeps no presenter, so every get() constructs a new one.
 */
package ru.zenrenix.www.fcmmessage.presentation;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.fcmmessage.domain.FcmMessageInteractor;

public final class FcmMessagePresenter_Factory implements Factory<FcmMessagePresenter> {
  private final Provider<FcmMessageInteractor> interactorProvider;

  public FcmMessagePresenter_Factory(Provider<FcmMessageInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public FcmMessagePresenter get() {
    return newInstance(interactorProvider.get());
  }

  public static FcmMessagePresenter_Factory create(
      Provider<FcmMessageInteractor> interactorProvider) {
    return new FcmMessagePresenter_Factory(interactorProvider);
  }

  public static FcmMessagePresenter newInstance(FcmMessageInteractor interactor) {
    return new FcmMessagePresenter(interactor);
  }
}
