/*
 * Builds ChatModel objects for Dagger from four providers: the chat opponent, a flag for whether
 * sending is allowed, an order id and the chat repository. get asks each provider in constructor
 * order and passes the values through newInstance, which alone calls the model constructor. The
 * flag arrives as a boxed Boolean but the constructor takes a primitive boolean.
 */
package ru.zenrenix.www.chat.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.chat.data.ChatRepository;

public final class ChatModel_Factory implements Factory<ChatModel> {
  private final Provider<ChatOpponent> chatOpponentProvider;

  /**
   * Typed as Boolean because providers yield objects; the value is unboxed when passed to
   * newInstance.
   */
  private final Provider<Boolean> isCanSendMessageProvider;

  /**
   * Unlike the flag, the order id stays a Long all the way to the constructor.
   */
  private final Provider<Long> orderIdProvider;

  private final Provider<ChatRepository> repositoryProvider;

  public ChatModel_Factory(Provider<ChatOpponent> chatOpponentProvider,
      Provider<Boolean> isCanSendMessageProvider, Provider<Long> orderIdProvider,
      Provider<ChatRepository> repositoryProvider) {
    this.chatOpponentProvider = chatOpponentProvider;
    this.isCanSendMessageProvider = isCanSendMessageProvider;
    this.orderIdProvider = orderIdProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ChatModel get() {
    // Unboxing isCanSendMessageProvider.get() to boolean throws NullPointerException if the
    // provider returns null, while a null order id passes through unchanged.
    return newInstance(chatOpponentProvider.get(), isCanSendMessageProvider.get(), orderIdProvider.get(), repositoryProvider.get());
  }

  public static ChatModel_Factory create(Provider<ChatOpponent> chatOpponentProvider,
      Provider<Boolean> isCanSendMessageProvider, Provider<Long> orderIdProvider,
      Provider<ChatRepository> repositoryProvider) {
    return new ChatModel_Factory(chatOpponentProvider, isCanSendMessageProvider, orderIdProvider, repositoryProvider);
  }

  /**
   * Callers with a primitive flag use this directly; a Boolean passed here is unboxed at the call,
   * with the same null rule as in get.
   */
  public static ChatModel newInstance(ChatOpponent chatOpponent, boolean isCanSendMessage,
      Long orderId, ChatRepository repository) {
    return new ChatModel(chatOpponent, isCanSendMessage, orderId, repository);
  }
}
