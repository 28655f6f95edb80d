/*
 * Hooks the activity into Hilt: injection runs once at the start of onCreate, and the component
 * manager behind generatedComponent is created lazily and only once.
 */
package ru.zenrenix.www.aboutapplication.presentation;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import ru.zenrenix.www.aboutapplication.domain.AboutApplicationState;
import ru.zenrenix.www.core.presentation.BaseActivity;

/**
 * A generated base class to be extended by the @dagger.hilt.android.AndroidEntryPoint annotated class. If using the Gradle plugin, this is swapped as the base class via bytecode transformation.
 */
public abstract class Hilt_AboutApplicationActivity extends BaseActivity<AboutApplicationState, AboutApplicationParcelableState, AboutApplicationPresenter> implements GeneratedComponentManagerHolder {
  /**
   * volatile makes the double-checked locking in componentManager publish a fully built manager to
   * other threads.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_AboutApplicationActivity() {
    super();
  }

  @CallSuper
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // Runs before super.onCreate so injected fields are set for BaseActivity's onCreate and for
    // the subclass code after it.
    inject();
    super.onCreate(savedInstanceState);
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // The first check avoids locking once the manager exists; the second, inside the lock, stops
    // two threads from both creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    // The flag makes inject run only once even if onCreate is called again on this instance.
    if (!injected) {
      injected = true;
      ((AboutApplicationActivity_GeneratedInjector) this.generatedComponent()).injectAboutApplicationActivity(UnsafeCasts.<AboutApplicationActivity>unsafeCast(this));
    }
  }
}
