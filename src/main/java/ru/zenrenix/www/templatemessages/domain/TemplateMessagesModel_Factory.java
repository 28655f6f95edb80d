/*
 * Dagger factory for TemplateMessagesModel: it holds a provider of the repository, and get
 * resolves that provider and passes the result to newInstance, which invokes the constructor.
 */
package ru.zenrenix.www.templatemessages.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.templatemessages.data.TemplateMessagesRepository;

public final class TemplateMessagesModel_Factory implements Factory<TemplateMessagesModel> {
  private final Provider<TemplateMessagesRepository> repositoryProvider;

  public TemplateMessagesModel_Factory(Provider<TemplateMessagesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TemplateMessagesModel get() {
    // The repository is fetched on every get call rather than cached in the factory.
    return newInstance(repositoryProvider.get());
  }

  public static TemplateMessagesModel_Factory create(
      Provider<TemplateMessagesRepository> repositoryProvider) {
    return new TemplateMessagesModel_Factory(repositoryProvider);
  }

  public static TemplateMessagesModel newInstance(TemplateMessagesRepository repository) {
    return new TemplateMessagesModel(repository);
  }
}
