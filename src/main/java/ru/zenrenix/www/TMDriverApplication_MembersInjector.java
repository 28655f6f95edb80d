/*
 * Dagger members injector that fills the application's activityLifecycleCallbacks field.
 * injectMembers asks the provider for a value on each call and passes it to the static setter. The
 * static setter can also be called directly with an instance that has already been built.
 */
package ru.zenrenix.www;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.zenrenix.www.utils.MyActivityLifecycleCallbacks;

public final class TMDriverApplication_MembersInjector implements MembersInjector<TMDriverApplication> {
  private final Provider<MyActivityLifecycleCallbacks> activityLifecycleCallbacksProvider;

  public TMDriverApplication_MembersInjector(
      Provider<MyActivityLifecycleCallbacks> activityLifecycleCallbacksProvider) {
    this.activityLifecycleCallbacksProvider = activityLifecycleCallbacksProvider;
  }

  public static MembersInjector<TMDriverApplication> create(
      Provider<MyActivityLifecycleCallbacks> activityLifecycleCallbacksProvider) {
    return new TMDriverApplication_MembersInjector(activityLifecycleCallbacksProvider);
  }

  @Override
  public void injectMembers(TMDriverApplication instance) {
    // The provider is queried on every injection, so whether instances are shared depends on how
    // the provider is scoped.
    injectActivityLifecycleCallbacks(instance, activityLifecycleCallbacksProvider.get());
  }

  public static void injectActivityLifecycleCallbacks(TMDriverApplication instance,
      MyActivityLifecycleCallbacks activityLifecycleCallbacks) {
    instance.activityLifecycleCallbacks = activityLifecycleCallbacks;
  }
}
