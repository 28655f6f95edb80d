/*
 * Assigns the stored presenter Provider to the presenterProvider field of a BaseDialogFragment.
 * The fragment receives the provider rather than a presenter, so any get call happens later in the
 * fragment and not here. The type bound ties P to BasePresenter with any type arguments.
 */
package ru.zenrenix.www.core.presentation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseDialogFragment_MembersInjector<P extends BasePresenter<?, ?, ?>> implements MembersInjector<BaseDialogFragment<P>> {
  private final Provider<P> presenterProvider;

  public BaseDialogFragment_MembersInjector(Provider<P> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static <P extends BasePresenter<?, ?, ?>> MembersInjector<BaseDialogFragment<P>> create(Provider<P> presenterProvider) {
    return new BaseDialogFragment_MembersInjector<P>(presenterProvider);
  }

  @Override
  public void injectMembers(BaseDialogFragment<P> instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static <P extends BasePresenter<?, ?, ?>> void injectPresenterProvider(
      BaseDialogFragment<P> instance, Provider<P> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
