/*
 * Supplies NotificationDelegateImpl objects to Dagger, each constructed from the Context returned
 * by the single stored provider.
 */
package ru.zenrenix.www.core.presentation.notification;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationDelegateImpl_Factory implements Factory<NotificationDelegateImpl> {
  private final Provider<Context> contextProvider;

  public NotificationDelegateImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationDelegateImpl get() {
    // A fresh delegate is built on every call, and the Context is requested from the provider each
    // time rather than cached in this factory.
    return newInstance(contextProvider.get());
  }

  public static NotificationDelegateImpl_Factory create(Provider<Context> contextProvider) {
    return new NotificationDelegateImpl_Factory(contextProvider);
  }

  public static NotificationDelegateImpl newInstance(Context context) {
    return new NotificationDelegateImpl(context);
  }
}
