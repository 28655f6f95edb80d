/*
 * Creates ChatPresenter instances, each built around a ChatInteractor fetched from the provider
 * given at construction. get() makes a new presenter on every call, and nothing is cached here.
 */
package ru.zenrenix.www.chat.presentation;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.chat.domain.ChatInteractor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChatPresenter_Factory implements Factory<ChatPresenter> {
  private final Provider<ChatInteractor> interactorProvider;

  public ChatPresenter_Factory(Provider<ChatInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ChatPresenter get() {
    return newInstance(interactorProvider.get());
  }

  public static ChatPresenter_Factory create(Provider<ChatInteractor> interactorProvider) {
    return new ChatPresenter_Factory(interactorProvider);
  }

  // Lets callers that already hold an interactor build a presenter without a provider.
  public static ChatPresenter newInstance(ChatInteractor interactor) {
    return new ChatPresenter(interactor);
  }
}
