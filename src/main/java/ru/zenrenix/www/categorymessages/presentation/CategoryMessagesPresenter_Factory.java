/*
 * Supplies CategoryMessagesPresenter objects for Dagger. Each get call asks the interactor
 * provider for a CategoryMessagesInteractor and passes it through newInstance to the presenter
 * constructor, which is the presenter's only dependency here.
 */
package ru.zenrenix.www.categorymessages.presentation;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.categorymessages.domain.CategoryMessagesInteractor;

public final class CategoryMessagesPresenter_Factory implements Factory<CategoryMessagesPresenter> {
  private final Provider<CategoryMessagesInteractor> interactorProvider;

  public CategoryMessagesPresenter_Factory(
      Provider<CategoryMessagesInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public CategoryMessagesPresenter get() {
    // The interactor is taken from the provider only now, so how many presenters share one
    // interactor depends on that binding's scope.
    return newInstance(interactorProvider.get());
  }

  public static CategoryMessagesPresenter_Factory create(
      Provider<CategoryMessagesInteractor> interactorProvider) {
    // Stores the provider without resolving it, just like the constructor.
    return new CategoryMessagesPresenter_Factory(interactorProvider);
  }

  /**
   * The only call to the presenter constructor, used by get and open to callers holding an
   * interactor.
   */
  public static CategoryMessagesPresenter newInstance(CategoryMessagesInteractor interactor) {
    return new CategoryMessagesPresenter(interactor);
  }
}
