/*
 * Supplies CategoryMessagesModel objects for Dagger by asking the repository provider for a
 * CategoryMessagesRepository on each get call and passing it to the model constructor through
 * newInstance.
 */
package ru.zenrenix.www.categorymessages.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.categorymessages.data.CategoryMessagesRepository;

public final class CategoryMessagesModel_Factory implements Factory<CategoryMessagesModel> {
  private final Provider<CategoryMessagesRepository> repositoryProvider;

  public CategoryMessagesModel_Factory(
      Provider<CategoryMessagesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CategoryMessagesModel get() {
    // The repository is resolved here, not when the factory is built, so building the factory
    // never touches the repository binding.
    return newInstance(repositoryProvider.get());
  }

  public static CategoryMessagesModel_Factory create(
      Provider<CategoryMessagesRepository> repositoryProvider) {
    return new CategoryMessagesModel_Factory(repositoryProvider);
  }

  /**
   * Lets callers that already hold a repository build the model without going through a provider.
   */
  public static CategoryMessagesModel newInstance(CategoryMessagesRepository repository) {
    return new CategoryMessagesModel(repository);
  }
}
