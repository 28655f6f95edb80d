/*
 * Hilt base for ActivePollActivity. It holds the activity's component manager, which is created
 * once on demand, and injects the activity's members at the start of onCreate. BaseActivity is
 * bound here to the poll state, its parcelable form and ActivePollPresenter.
 */
package ru.zenrenix.www.activepoll.presentation;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import ru.zenrenix.www.activepoll.domain.ActivePollState;
import ru.zenrenix.www.core.presentation.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ActivePollActivity extends BaseActivity<ActivePollState, ActivePollStateParcelable, ActivePollPresenter> implements GeneratedComponentManagerHolder {
  /**
   * The field is written once under componentManagerLock, and volatile lets the unlocked null
   * check on later calls see a fully built manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_ActivePollActivity() {
    super();
  }

  @CallSuper
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // Injection comes before super.onCreate, so the injected members are already set when
    // BaseActivity.onCreate runs.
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
    // The flag turns repeated calls into no-ops, so members are injected only once, through the
    // component cast to ActivePollActivity_GeneratedInjector.
    if (!injected) {
      injected = true;
      ((ActivePollActivity_GeneratedInjector) this.generatedComponent()).injectActivePollActivity(UnsafeCasts.<ActivePollActivity>unsafeCast(this));
    }
  }
}
