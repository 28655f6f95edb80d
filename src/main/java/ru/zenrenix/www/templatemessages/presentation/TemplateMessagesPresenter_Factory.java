/*
 * Dagger factory for TemplateMessagesPresenter: create stores an interactor provider, and get
 * resolves it on each call and passes the interactor to newInstance, which constructs the
 * presenter.
 */
package ru.zenrenix.www.templatemessages.presentation;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.templatemessages.domain.TemplateMessagesInteractor;

public final class TemplateMessagesPresenter_Factory implements Factory<TemplateMessagesPresenter> {
  private final Provider<TemplateMessagesInteractor> interactorProvider;

  public TemplateMessagesPresenter_Factory(
      Provider<TemplateMessagesInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public TemplateMessagesPresenter get() {
    return newInstance(interactorProvider.get());
  }

  public static TemplateMessagesPresenter_Factory create(
      Provider<TemplateMessagesInteractor> interactorProvider) {
    return new TemplateMessagesPresenter_Factory(interactorProvider);
  }

  /**
   * Builds the presenter from an interactor the caller already holds; get routes through here, so
   * both paths construct it the same way.
   */
  public static TemplateMessagesPresenter newInstance(TemplateMessagesInteractor interactor) {
    return new TemplateMessagesPresenter(interactor);
  }
}
