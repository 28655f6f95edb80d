/*
 * Builds ChatMessageReceiver objects. Each get() pulls a ParcelableChatOpponent from the provider
 * given at construction and passes it to the receiver's constructor, so every call makes a new
 * receiver.
 */
package ru.zenrenix.www.chat.presentation;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChatMessageReceiver_Factory implements Factory<ChatMessageReceiver> {
  private final Provider<ParcelableChatOpponent> opponentProvider;

  public ChatMessageReceiver_Factory(Provider<ParcelableChatOpponent> opponentProvider) {
    this.opponentProvider = opponentProvider;
  }

  @Override
  public ChatMessageReceiver get() {
    return newInstance(opponentProvider.get());
  }

  public static ChatMessageReceiver_Factory create(
      Provider<ParcelableChatOpponent> opponentProvider) {
    return new ChatMessageReceiver_Factory(opponentProvider);
  }

  // Static path that skips the provider, for callers that already hold an opponent.
  public static ChatMessageReceiver newInstance(ParcelableChatOpponent opponent) {
    return new ChatMessageReceiver(opponent);
  }
}
