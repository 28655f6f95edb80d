/*
 * Builds AboutApplicationModel objects by taking an AboutApplicationRepository from a provider and
 * passing it to the model's constructor. get() resolves the repository at call time. create() only
 * wraps a provider. newInstance() skips the provider and builds from a repository the caller
 * already holds.
 */
package ru.zenrenix.www.aboutapplication.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.aboutapplication.data.AboutApplicationRepository;

public final class AboutApplicationModel_Factory implements Factory<AboutApplicationModel> {
  private final Provider<AboutApplicationRepository> repositoryProvider;

  public AboutApplicationModel_Factory(Provider<AboutApplicationRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AboutApplicationModel get() {
    // The provider is queried on every call, so each get() returns a new model; whether those
    // models share one repository depends on the provider supplied.
    return newInstance(repositoryProvider.get());
  }

  public static AboutApplicationModel_Factory create(
      Provider<AboutApplicationRepository> repositoryProvider) {
    return new AboutApplicationModel_Factory(repositoryProvider);
  }

  public static AboutApplicationModel newInstance(AboutApplicationRepository repository) {
    return new AboutApplicationModel(repository);
  }
}
