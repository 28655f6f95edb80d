/*
 * Supplies FcmNotificationReceiver objects to Dagger, built from a Context and a
 * NotificationDelegate that are read from stored providers. On every get the context provider is
 * asked before the delegate provider, and both results go to newInstance, so each call yields a
 * distinct receiver. create offers the same setup as the constructor.
 */
package ru.zenrenix.www.core.presentation.notification;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FcmNotificationReceiver_Factory implements Factory<FcmNotificationReceiver> {
  private final Provider<Context> contextProvider;

  private final Provider<NotificationDelegate> notificationDelegateProvider;

  public FcmNotificationReceiver_Factory(Provider<Context> contextProvider,
      Provider<NotificationDelegate> notificationDelegateProvider) {
    this.contextProvider = contextProvider;
    this.notificationDelegateProvider = notificationDelegateProvider;
  }

  @Override
  public FcmNotificationReceiver get() {
    return newInstance(contextProvider.get(), notificationDelegateProvider.get());
  }

  public static FcmNotificationReceiver_Factory create(Provider<Context> contextProvider,
      Provider<NotificationDelegate> notificationDelegateProvider) {
    return new FcmNotificationReceiver_Factory(contextProvider, notificationDelegateProvider);
  }

  /**
   * Constructs the receiver directly from ready values; get uses this path after reading its
   * providers.
   */
  public static FcmNotificationReceiver newInstance(Context context,
      NotificationDelegate notificationDelegate) {
    return new FcmNotificationReceiver(context, notificationDelegate);
  }
}
