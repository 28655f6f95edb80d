/*
 * Supplies a Boolean derived from an Activity by delegating to
 * ChatPresentationModule.Companion.provideIsCanSendMessage. Each get() resolves the Activity
 * provider again and repeats that call, and nothing is cached.
 */
package ru.zenrenix.www.chat.presentation;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChatPresentationModule_Companion_ProvideIsCanSendMessageFactory implements Factory<Boolean> {
  private final Provider<Activity> activityProvider;

  public ChatPresentationModule_Companion_ProvideIsCanSendMessageFactory(
      Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public Boolean get() {
    // The static helper returns a primitive boolean, which is autoboxed here, so get() never
    // returns null.
    return provideIsCanSendMessage(activityProvider.get());
  }

  public static ChatPresentationModule_Companion_ProvideIsCanSendMessageFactory create(
      Provider<Activity> activityProvider) {
    return new ChatPresentationModule_Companion_ProvideIsCanSendMessageFactory(activityProvider);
  }

  public static boolean provideIsCanSendMessage(Activity activity) {
    return ChatPresentationModule.Companion.provideIsCanSendMessage(activity);
  }
}
