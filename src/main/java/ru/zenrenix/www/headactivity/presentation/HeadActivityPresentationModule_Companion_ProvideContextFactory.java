/*
 * Dagger factory that supplies the Context binding from an Activity for the head activity's
 * presentation module. get() takes the Activity from its provider and passes it to provideContext.
 * provideContext delegates to HeadActivityPresentationModule.Companion.provideContext and passes
 * the result through Preconditions.checkNotNullFromProvides, so a null result throws instead of
 * being injected.
 */
package ru.zenrenix.www.headactivity.presentation;

import android.app.Activity;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HeadActivityPresentationModule_Companion_ProvideContextFactory implements Factory<Context> {
  private final Provider<Activity> activityProvider;

  public HeadActivityPresentationModule_Companion_ProvideContextFactory(
      Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public Context get() {
    return provideContext(activityProvider.get());
  }

  public static HeadActivityPresentationModule_Companion_ProvideContextFactory create(
      Provider<Activity> activityProvider) {
    return new HeadActivityPresentationModule_Companion_ProvideContextFactory(activityProvider);
  }

  public static Context provideContext(Activity activity) {
    return Preconditions.checkNotNullFromProvides(HeadActivityPresentationModule.Companion.provideContext(activity));
  }
}
