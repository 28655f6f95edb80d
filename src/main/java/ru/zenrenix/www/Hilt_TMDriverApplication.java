/*
 * Injects the application's own members from the app-wide Dagger component when the application is
 * created. componentManager holds a supplier that builds
 * DaggerTMDriverApplication_HiltComponents_SingletonC, with this application as the
 * ApplicationContextModule. generatedComponent reaches that component through the manager.
 * onCreate casts it to TMDriverApplication_GeneratedInjector and injects before the platform's
 * onCreate runs.
 */
package ru.zenrenix.www;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_TMDriverApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerTMDriverApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_TMDriverApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // The flag makes a repeated onCreate skip a second injection.
    if (!injected) {
      injected = true;
      ((TMDriverApplication_GeneratedInjector) generatedComponent()).injectTMDriverApplication(UnsafeCasts.<TMDriverApplication>unsafeCast(this));
    }
    super.onCreate();
  }
}
