/*
 * Fills a ChatActivity's dependencies from three providers given at construction. injectMembers
 * first hands the router and presenter providers themselves to BaseActivity_MembersInjector, so
 * those two are passed on as providers. It then resolves the message receiver provider and stores
 * the result in the activity's chatMessageReceiver field.
 */
package ru.zenrenix.www.chat.presentation;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.zenrenix.www.core.presentation.BaseActivity_MembersInjector;
import ru.zenrenix.www.core.presentation.navigation.RouterMediator;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChatActivity_MembersInjector implements MembersInjector<ChatActivity> {
  private final Provider<RouterMediator> routerProvider;

  private final Provider<ChatPresenter> presenterProvider;

  private final Provider<ChatMessageReceiver> chatMessageReceiverProvider;

  public ChatActivity_MembersInjector(Provider<RouterMediator> routerProvider,
      Provider<ChatPresenter> presenterProvider,
      Provider<ChatMessageReceiver> chatMessageReceiverProvider) {
    this.routerProvider = routerProvider;
    this.presenterProvider = presenterProvider;
    this.chatMessageReceiverProvider = chatMessageReceiverProvider;
  }

  public static MembersInjector<ChatActivity> create(Provider<RouterMediator> routerProvider,
      Provider<ChatPresenter> presenterProvider,
      Provider<ChatMessageReceiver> chatMessageReceiverProvider) {
    return new ChatActivity_MembersInjector(routerProvider, presenterProvider, chatMessageReceiverProvider);
  }

  @Override
  public void injectMembers(ChatActivity instance) {
    BaseActivity_MembersInjector.injectRouterProvider(instance, routerProvider);
    BaseActivity_MembersInjector.injectPresenterProvider(instance, presenterProvider);
    // Unlike the other two, this provider is resolved here, so a receiver is fetched on every
    // injectMembers call.
    injectChatMessageReceiver(instance, chatMessageReceiverProvider.get());
  }

  // Writes the field directly, so chatMessageReceiver must stay non-private and reachable from
  // this package.
  public static void injectChatMessageReceiver(ChatActivity instance,
      ChatMessageReceiver chatMessageReceiver) {
    instance.chatMessageReceiver = chatMessageReceiver;
  }
}
