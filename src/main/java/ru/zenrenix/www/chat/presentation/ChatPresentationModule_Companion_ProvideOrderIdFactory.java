/*
 * Supplies a Long order id taken from an Activity by delegating to
 * ChatPresentationModule.Companion.provideOrderId, and resolves the Activity provider on each
 * get().
 */
package ru.zenrenix.www.chat.presentation;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChatPresentationModule_Companion_ProvideOrderIdFactory implements Factory<Long> {
  private final Provider<Activity> activityProvider;

  public ChatPresentationModule_Companion_ProvideOrderIdFactory(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public Long get() {
    return provideOrderId(activityProvider.get());
  }

  public static ChatPresentationModule_Companion_ProvideOrderIdFactory create(
      Provider<Activity> activityProvider) {
    return new ChatPresentationModule_Companion_ProvideOrderIdFactory(activityProvider);
  }

  // The result is a boxed Long with no null check, so whatever the module returns, null included,
  // passes straight through.
  public static Long provideOrderId(Activity activity) {
    return ChatPresentationModule.Companion.provideOrderId(activity);
  }
}
