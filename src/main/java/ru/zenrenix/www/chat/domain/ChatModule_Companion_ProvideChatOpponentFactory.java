/*
 * Turns a ParcelableChatOpponent into the ChatOpponent binding for Dagger. get takes the
 * parcelable value from its provider and passes it to provideChatOpponent, which delegates to
 * ChatModule.Companion.provideChatOpponent. A null result from that module method is rejected, not
 * passed on.
 */
package ru.zenrenix.www.chat.domain;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.zenrenix.www.chat.presentation.ParcelableChatOpponent;

public final class ChatModule_Companion_ProvideChatOpponentFactory implements Factory<ChatOpponent> {
  private final Provider<ParcelableChatOpponent> parcelableChatOpponentProvider;

  public ChatModule_Companion_ProvideChatOpponentFactory(
      Provider<ParcelableChatOpponent> parcelableChatOpponentProvider) {
    this.parcelableChatOpponentProvider = parcelableChatOpponentProvider;
  }

  @Override
  public ChatOpponent get() {
    // The parcelable opponent is fetched on each get call, so the conversion runs again every time
    // a ChatOpponent is requested.
    return provideChatOpponent(parcelableChatOpponentProvider.get());
  }

  public static ChatModule_Companion_ProvideChatOpponentFactory create(
      Provider<ParcelableChatOpponent> parcelableChatOpponentProvider) {
    // Wraps the provider without reading it.
    return new ChatModule_Companion_ProvideChatOpponentFactory(parcelableChatOpponentProvider);
  }

  public static ChatOpponent provideChatOpponent(ParcelableChatOpponent parcelableChatOpponent) {
    // Dagger's checkNotNullFromProvides throws NullPointerException if the module method returns
    // null, so every consumer of ChatOpponent is handed a non-null value.
    return Preconditions.checkNotNullFromProvides(ChatModule.Companion.provideChatOpponent(parcelableChatOpponent));
  }
}
