/*
 * Produces AddCategoryMessagePresenter objects from an AddCategoryMessageInteractor supplied by a
 * provider. get() resolves the interactor and passes it to newInstance(), which calls the
 * presenter constructor. create() stores the provider so that the interactor is fetched only when
 * a presenter is requested.
 */
package ru.zenrenix.www.addcategorymessage.presentation;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.addcategorymessage.domain.AddCategoryMessageInteractor;

public final class AddCategoryMessagePresenter_Factory implements Factory<AddCategoryMessagePresenter> {
  private final Provider<AddCategoryMessageInteractor> interactorProvider;

  public AddCategoryMessagePresenter_Factory(
      Provider<AddCategoryMessageInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public AddCategoryMessagePresenter get() {
    // Each call builds a new presenter; whether the interactor is reused depends on the provider.
    return newInstance(interactorProvider.get());
  }

  public static AddCategoryMessagePresenter_Factory create(
      Provider<AddCategoryMessageInteractor> interactorProvider) {
    return new AddCategoryMessagePresenter_Factory(interactorProvider);
  }

  public static AddCategoryMessagePresenter newInstance(AddCategoryMessageInteractor interactor) {
    return new AddCategoryMessagePresenter(interactor);
  }
}
