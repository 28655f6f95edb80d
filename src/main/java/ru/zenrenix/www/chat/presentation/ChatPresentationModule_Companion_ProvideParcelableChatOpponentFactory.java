/*
 * Supplies a ParcelableChatOpponent by passing the Activity from its provider to
 * ChatPresentationModule.Companion.provideParcelableChatOpponent on every get(), and null-checks
 * the result.
 */
package ru.zenrenix.www.chat.presentation;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChatPresentationModule_Companion_ProvideParcelableChatOpponentFactory implements Factory<ParcelableChatOpponent> {
  private final Provider<Activity> activityProvider;

  public ChatPresentationModule_Companion_ProvideParcelableChatOpponentFactory(
      Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public ParcelableChatOpponent get() {
    return provideParcelableChatOpponent(activityProvider.get());
  }

  public static ChatPresentationModule_Companion_ProvideParcelableChatOpponentFactory create(
      Provider<Activity> activityProvider) {
    return new ChatPresentationModule_Companion_ProvideParcelableChatOpponentFactory(activityProvider);
  }

  public static ParcelableChatOpponent provideParcelableChatOpponent(Activity activity) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers of get() never receive a null opponent.
    return Preconditions.checkNotNullFromProvides(ChatPresentationModule.Companion.provideParcelableChatOpponent(activity));
  }
}
