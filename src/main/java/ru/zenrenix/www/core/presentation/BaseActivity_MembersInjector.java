/*
 * Fills the two injectable fields of a BaseActivity with Provider objects rather than resolved
 * values. create or the constructor captures a RouterMediator provider and a presenter provider
 * once. injectMembers then copies both into the activity, router first, so the activity itself
 * decides when to call get on them.
 */
package ru.zenrenix.www.core.presentation;

import android.os.Parcelable;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.zenrenix.www.core.presentation.navigation.RouterMediator;

public final class BaseActivity_MembersInjector<S, PS extends Parcelable, P extends BasePresenter<S, ?, ?>> implements MembersInjector<BaseActivity<S, PS, P>> {
  private final Provider<RouterMediator> routerProvider;

  private final Provider<P> presenterProvider;

  public BaseActivity_MembersInjector(Provider<RouterMediator> routerProvider, Provider<P> presenterProvider) {
    this.routerProvider = routerProvider;
    this.presenterProvider = presenterProvider;
  }

  public static <S, PS extends Parcelable, P extends BasePresenter<S, ?, ?>> MembersInjector<BaseActivity<S, PS, P>> create(Provider<RouterMediator> routerProvider, Provider<P> presenterProvider) {
    return new BaseActivity_MembersInjector<S, PS, P>(routerProvider, presenterProvider);
  }

  @Override
  public void injectMembers(BaseActivity<S, PS, P> instance) {
    // Writes the provider itself and not a RouterMediator, so injection never calls get and no
    // RouterMediator is obtained at this point.
    injectRouterProvider(instance, routerProvider);
    injectPresenterProvider(instance, presenterProvider);
  }

  public static <S, PS extends Parcelable, P extends BasePresenter<S, ?, ?>> void injectRouterProvider(BaseActivity<S, PS, P> instance, Provider<RouterMediator> routerProvider) {
    instance.routerProvider = routerProvider;
  }

  public static <S, PS extends Parcelable, P extends BasePresenter<S, ?, ?>> void injectPresenterProvider(BaseActivity<S, PS, P> instance, Provider<P> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
