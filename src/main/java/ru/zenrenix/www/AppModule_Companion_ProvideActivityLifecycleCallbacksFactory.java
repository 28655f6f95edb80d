/*
 * Supplies the MyActivityLifecycleCallbacks binding to Dagger by delegating to AppModule.Companion
 * and rejecting a null result through Preconditions.
 */
package ru.zenrenix.www;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.zenrenix.www.utils.MyActivityLifecycleCallbacks;

public final class AppModule_Companion_ProvideActivityLifecycleCallbacksFactory implements Factory<MyActivityLifecycleCallbacks> {
  @Override
  public MyActivityLifecycleCallbacks get() {
    return provideActivityLifecycleCallbacks();
  }

  public static AppModule_Companion_ProvideActivityLifecycleCallbacksFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MyActivityLifecycleCallbacks provideActivityLifecycleCallbacks() {
    return Preconditions.checkNotNullFromProvides(AppModule.Companion.provideActivityLifecycleCallbacks());
  }

  /**
   * Holder idiom: the single factory is created lazily on the first create() call, and create()
   * returns that same instance every time because the factory holds no state.
   */
  private static final class InstanceHolder {
    private static final AppModule_Companion_ProvideActivityLifecycleCallbacksFactory INSTANCE = new AppModule_Companion_ProvideActivityLifecycleCallbacksFactory();
  }
}
