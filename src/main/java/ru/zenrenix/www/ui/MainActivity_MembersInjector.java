/*
 * Fills the three notification-receiver fields of a MainActivity from Dagger providers. A caller
 * builds the injector with create or the constructor, passing three providers, then calls
 * injectMembers for each activity. Each call asks every provider for a value and writes it into
 * the matching field through the static inject methods. Those static setters can also be called
 * alone to set one field without a provider.
 */
package ru.zenrenix.www.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.zenrenix.www.core.presentation.notification.BaseNotificationReceiver;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * All three providers share the type BaseNotificationReceiver, so only parameter order tells
   * them apart; swapping arguments in create would put a receiver in the wrong field with no
   * compile error.
   */
  private final Provider<BaseNotificationReceiver> newsNotificationReceiverProvider;

  private final Provider<BaseNotificationReceiver> chatNotificationReceiverProvider;

  private final Provider<BaseNotificationReceiver> fcmNotificationReceiverProvider;

  public MainActivity_MembersInjector(
      Provider<BaseNotificationReceiver> newsNotificationReceiverProvider,
      Provider<BaseNotificationReceiver> chatNotificationReceiverProvider,
      Provider<BaseNotificationReceiver> fcmNotificationReceiverProvider) {
    this.newsNotificationReceiverProvider = newsNotificationReceiverProvider;
    this.chatNotificationReceiverProvider = chatNotificationReceiverProvider;
    this.fcmNotificationReceiverProvider = fcmNotificationReceiverProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<BaseNotificationReceiver> newsNotificationReceiverProvider,
      Provider<BaseNotificationReceiver> chatNotificationReceiverProvider,
      Provider<BaseNotificationReceiver> fcmNotificationReceiverProvider) {
    return new MainActivity_MembersInjector(newsNotificationReceiverProvider, chatNotificationReceiverProvider, fcmNotificationReceiverProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each get() runs at injection time, so the field receives whatever the provider returns at
    // that moment; fields are set in the order news, chat, fcm.
    injectNewsNotificationReceiver(instance, newsNotificationReceiverProvider.get());
    injectChatNotificationReceiver(instance, chatNotificationReceiverProvider.get());
    injectFcmNotificationReceiver(instance, fcmNotificationReceiverProvider.get());
  }

  public static void injectNewsNotificationReceiver(MainActivity instance,
      BaseNotificationReceiver newsNotificationReceiver) {
    // Writes the field directly, so MainActivity must keep these fields non-private for this
    // same-package class to reach them.
    instance.newsNotificationReceiver = newsNotificationReceiver;
  }

  public static void injectChatNotificationReceiver(MainActivity instance,
      BaseNotificationReceiver chatNotificationReceiver) {
    instance.chatNotificationReceiver = chatNotificationReceiver;
  }

  public static void injectFcmNotificationReceiver(MainActivity instance,
      BaseNotificationReceiver fcmNotificationReceiver) {
    instance.fcmNotificationReceiver = fcmNotificationReceiver;
  }
}
