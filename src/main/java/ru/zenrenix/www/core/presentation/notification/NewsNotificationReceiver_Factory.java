/*
 * Makes NewsNotificationReceiver objects for Dagger out of a Context and a NotificationDelegate
 * obtained from two providers. get queries the context provider, then the delegate provider, and
 * passes both values to newInstance, which creates a new receiver on every call. The static create
 * builds the factory just as the constructor does.
 */
package ru.zenrenix.www.core.presentation.notification;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewsNotificationReceiver_Factory implements Factory<NewsNotificationReceiver> {
  private final Provider<Context> contextProvider;

  private final Provider<NotificationDelegate> notificationDelegateProvider;

  public NewsNotificationReceiver_Factory(Provider<Context> contextProvider,
      Provider<NotificationDelegate> notificationDelegateProvider) {
    this.contextProvider = contextProvider;
    this.notificationDelegateProvider = notificationDelegateProvider;
  }

  @Override
  public NewsNotificationReceiver get() {
    return newInstance(contextProvider.get(), notificationDelegateProvider.get());
  }

  public static NewsNotificationReceiver_Factory create(Provider<Context> contextProvider,
      Provider<NotificationDelegate> notificationDelegateProvider) {
    return new NewsNotificationReceiver_Factory(contextProvider, notificationDelegateProvider);
  }

  /**
   * Builds the receiver without providers when both dependencies are already available; get also
   * goes through here.
   */
  public static NewsNotificationReceiver newInstance(Context context,
      NotificationDelegate notificationDelegate) {
    return new NewsNotificationReceiver(context, notificationDelegate);
  }
}
