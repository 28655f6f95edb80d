/*
 * Builds AddCategoryMessageModel objects from an AddCategoryMessageRepository obtained through a
 * provider. get() resolves the repository and delegates to newInstance(), which calls the model
 * constructor. create() only wraps the provider, so no repository is requested until a model is
 * needed.
 */
package ru.zenrenix.www.addcategorymessage.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.addcategorymessage.data.AddCategoryMessageRepository;

public final class AddCategoryMessageModel_Factory implements Factory<AddCategoryMessageModel> {
  private final Provider<AddCategoryMessageRepository> repositoryProvider;

  public AddCategoryMessageModel_Factory(
      Provider<AddCategoryMessageRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AddCategoryMessageModel get() {
    // No caching takes place, so each call yields a distinct model.
    return newInstance(repositoryProvider.get());
  }

  public static AddCategoryMessageModel_Factory create(
      Provider<AddCategoryMessageRepository> repositoryProvider) {
    return new AddCategoryMessageModel_Factory(repositoryProvider);
  }

  public static AddCategoryMessageModel newInstance(AddCategoryMessageRepository repository) {
    return new AddCategoryMessageModel(repository);
  }
}
