/*
 * Builds ActivePollModel objects from an ActivePollRepository obtained through a provider. get()
 * resolves the repository and calls newInstance(), which invokes the model constructor. create()
 * wraps the provider without resolving it.
 */
package ru.zenrenix.www.activepoll.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.activepoll.data.ActivePollRepository;

public final class ActivePollModel_Factory implements Factory<ActivePollModel> {
  private final Provider<ActivePollRepository> repositoryProvider;

  public ActivePollModel_Factory(Provider<ActivePollRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ActivePollModel get() {
    // Nothing is cached, so each call yields a distinct model.
    return newInstance(repositoryProvider.get());
  }

  public static ActivePollModel_Factory create(
      Provider<ActivePollRepository> repositoryProvider) {
    return new ActivePollModel_Factory(repositoryProvider);
  }

  public static ActivePollModel newInstance(ActivePollRepository repository) {
    return new ActivePollModel(repository);
  }
}
