/*
 * Produces ChatNotificationReceiver objects for Dagger from a Context and a NotificationDelegate
 * held as providers. Each get reads both providers, context first, and passes the values to
 * newInstance, which constructs a new receiver on each call. create mirrors the constructor as a
 * static entry point.
 */
package ru.zenrenix.www.core.presentation.notification;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatNotificationReceiver_Factory implements Factory<ChatNotificationReceiver> {
  private final Provider<Context> contextProvider;

  private final Provider<NotificationDelegate> notificationDelegateProvider;

  public ChatNotificationReceiver_Factory(Provider<Context> contextProvider,
      Provider<NotificationDelegate> notificationDelegateProvider) {
    this.contextProvider = contextProvider;
    this.notificationDelegateProvider = notificationDelegateProvider;
  }

  @Override
  public ChatNotificationReceiver get() {
    return newInstance(contextProvider.get(), notificationDelegateProvider.get());
  }

  public static ChatNotificationReceiver_Factory create(Provider<Context> contextProvider,
      Provider<NotificationDelegate> notificationDelegateProvider) {
    return new ChatNotificationReceiver_Factory(contextProvider, notificationDelegateProvider);
  }

  /**
   * Builds a receiver from values the caller already holds, skipping the providers entirely.
   */
  public static ChatNotificationReceiver newInstance(Context context,
      NotificationDelegate notificationDelegate) {
    return new ChatNotificationReceiver(context, notificationDelegate);
  }
}
