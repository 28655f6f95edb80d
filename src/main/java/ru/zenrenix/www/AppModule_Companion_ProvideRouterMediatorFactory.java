/*
 * Dagger factory for RouterMediator. get calls the module companion's provider through
 * provideRouterMediator, which rejects null. The factory has no dependencies, so create returns a
 * single shared instance kept in InstanceHolder.
 */
package ru.zenrenix.www;

import ru.zenrenix.www.core.presentation.navigation.RouterMediator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_Companion_ProvideRouterMediatorFactory implements Factory<RouterMediator> {
  @Override
  public RouterMediator get() {
    return provideRouterMediator();
  }

  public static AppModule_Companion_ProvideRouterMediatorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RouterMediator provideRouterMediator() {
    // checkNotNullFromProvides throws if the companion's provider method returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.Companion.provideRouterMediator());
  }

  private static final class InstanceHolder {
    private static final AppModule_Companion_ProvideRouterMediatorFactory INSTANCE = new AppModule_Companion_ProvideRouterMediatorFactory();
  }
}
