/*
 * Assembles a ChatController from two message delegates and six data sources. The incoming and
 * outgoing delegate providers, the five chat DAO providers (system, operator, drivers, driver and
 * client) and the UserSource provider stay unresolved until get. Each get asks every provider for
 * a value in field order and passes the values by position to newInstance, which invokes the
 * ChatController constructor. Because the delegates come from their own providers, anything they
 * depend on is obtained inside this same get call.
 */
package ru.zenrenix.www.core.presentation.controller.chatcontroller;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.core.data.database.dao.chat.ChatClientDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriverDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriversDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatOperatorDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatSystemDao;
import ru.zenrenix.www.core.data.usersource.UserSource;

public final class ChatController_Factory implements Factory<ChatController> {
  /**
   * Resolved first in get, so the incoming delegate and whatever its provider needs are obtained
   * before the outgoing delegate.
   */
  private final Provider<ChatControllerIncomingMessageDelegate> incomingMessageDelegateProvider;

  private final Provider<ChatNetworkControllerOutComingMessageDelegate> outComingMessageDelegateProvider;

  private final Provider<ChatSystemDao> chatSystemDaoProvider;

  private final Provider<ChatOperatorDao> chatOperatorDaoProvider;

  /**
   * ChatDriversDao and ChatDriverDao are separate types, so swapping these two neighbouring
   * parameters by mistake causes a compile error.
   */
  private final Provider<ChatDriversDao> chatDriversDaoProvider;

  private final Provider<ChatDriverDao> chatDriverDaoProvider;

  private final Provider<ChatClientDao> chatClientDaoProvider;

  private final Provider<UserSource> userSourceProvider;

  public ChatController_Factory(
      Provider<ChatControllerIncomingMessageDelegate> incomingMessageDelegateProvider,
      Provider<ChatNetworkControllerOutComingMessageDelegate> outComingMessageDelegateProvider,
      Provider<ChatSystemDao> chatSystemDaoProvider,
      Provider<ChatOperatorDao> chatOperatorDaoProvider,
      Provider<ChatDriversDao> chatDriversDaoProvider,
      Provider<ChatDriverDao> chatDriverDaoProvider,
      Provider<ChatClientDao> chatClientDaoProvider,
      Provider<UserSource> userSourceProvider) {
    this.incomingMessageDelegateProvider = incomingMessageDelegateProvider;
    this.outComingMessageDelegateProvider = outComingMessageDelegateProvider;
    this.chatSystemDaoProvider = chatSystemDaoProvider;
    this.chatOperatorDaoProvider = chatOperatorDaoProvider;
    this.chatDriversDaoProvider = chatDriversDaoProvider;
    this.chatDriverDaoProvider = chatDriverDaoProvider;
    this.chatClientDaoProvider = chatClientDaoProvider;
    this.userSourceProvider = userSourceProvider;
  }

  @Override
  public ChatController get() {
    // Returns one ChatController per call. Two calls on the same factory yield two controllers,
    // and they share delegates only if those providers return shared objects.
    return newInstance(incomingMessageDelegateProvider.get(), outComingMessageDelegateProvider.get(), chatSystemDaoProvider.get(), chatOperatorDaoProvider.get(), chatDriversDaoProvider.get(), chatDriverDaoProvider.get(), chatClientDaoProvider.get(), userSourceProvider.get());
  }

  public static ChatController_Factory create(
      Provider<ChatControllerIncomingMessageDelegate> incomingMessageDelegateProvider,
      Provider<ChatNetworkControllerOutComingMessageDelegate> outComingMessageDelegateProvider,
      Provider<ChatSystemDao> chatSystemDaoProvider,
      Provider<ChatOperatorDao> chatOperatorDaoProvider,
      Provider<ChatDriversDao> chatDriversDaoProvider,
      Provider<ChatDriverDao> chatDriverDaoProvider,
      Provider<ChatClientDao> chatClientDaoProvider,
      Provider<UserSource> userSourceProvider) {
    return new ChatController_Factory(incomingMessageDelegateProvider, outComingMessageDelegateProvider, chatSystemDaoProvider, chatOperatorDaoProvider, chatDriversDaoProvider, chatDriverDaoProvider, chatClientDaoProvider, userSourceProvider);
  }

  /**
   * Lets code that already holds all eight dependencies build a ChatController directly, without
   * wrapping them in providers.
   */
  public static ChatController newInstance(
      ChatControllerIncomingMessageDelegate incomingMessageDelegate,
      ChatNetworkControllerOutComingMessageDelegate outComingMessageDelegate,
      ChatSystemDao chatSystemDao, ChatOperatorDao chatOperatorDao,
      ChatDriversDao chatDriversDao, ChatDriverDao chatDriverDao, ChatClientDao chatClientDao,
      UserSource userSource) {
    return new ChatController(incomingMessageDelegate, outComingMessageDelegate, chatSystemDao, chatOperatorDao, chatDriversDao, chatDriverDao, chatClientDao, userSource);
  }
}
