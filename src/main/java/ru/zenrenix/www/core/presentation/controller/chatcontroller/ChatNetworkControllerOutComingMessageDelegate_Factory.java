/*
 * Creates ChatNetworkControllerOutComingMessageDelegate objects from six providers: Network, four
 * chat DAOs for operator, drivers, driver and client, and UserSource. Unlike the incoming
 * delegate's factory, it takes no Context, no ChatSystemDao and none of OperatorDao, DriverDao or
 * ClientDao. The providers are stored as given. Each get resolves all six in field order and
 * passes them by position to newInstance, which calls the delegate constructor.
 */
package ru.zenrenix.www.core.presentation.controller.chatcontroller;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.core.data.database.dao.chat.ChatClientDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriverDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriversDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatOperatorDao;
import ru.zenrenix.www.core.data.usersource.UserSource;

public final class ChatNetworkControllerOutComingMessageDelegate_Factory implements Factory<ChatNetworkControllerOutComingMessageDelegate> {
  private final Provider<Network> networkProvider;

  private final Provider<ChatOperatorDao> chatOperatorDaoProvider;

  private final Provider<ChatDriversDao> chatDriversDaoProvider;

  private final Provider<ChatDriverDao> chatDriverDaoProvider;

  private final Provider<ChatClientDao> chatClientDaoProvider;

  private final Provider<UserSource> userSourceProvider;

  public ChatNetworkControllerOutComingMessageDelegate_Factory(
      Provider<Network> networkProvider, Provider<ChatOperatorDao> chatOperatorDaoProvider,
      Provider<ChatDriversDao> chatDriversDaoProvider,
      Provider<ChatDriverDao> chatDriverDaoProvider,
      Provider<ChatClientDao> chatClientDaoProvider,
      Provider<UserSource> userSourceProvider) {
    // Only references are stored here and no provider is called, so any failure in building a
    // dependency surfaces on get, not when the factory is made.
    this.networkProvider = networkProvider;
    this.chatOperatorDaoProvider = chatOperatorDaoProvider;
    this.chatDriversDaoProvider = chatDriversDaoProvider;
    this.chatDriverDaoProvider = chatDriverDaoProvider;
    this.chatClientDaoProvider = chatClientDaoProvider;
    this.userSourceProvider = userSourceProvider;
  }

  @Override
  public ChatNetworkControllerOutComingMessageDelegate get() {
    // Every call returns a fresh delegate, and any sharing comes from the providers. For example,
    // a provider that always returns one Network object hands that same Network to each delegate.
    return newInstance(networkProvider.get(), chatOperatorDaoProvider.get(), chatDriversDaoProvider.get(), chatDriverDaoProvider.get(), chatClientDaoProvider.get(), userSourceProvider.get());
  }

  public static ChatNetworkControllerOutComingMessageDelegate_Factory create(
      Provider<Network> networkProvider, Provider<ChatOperatorDao> chatOperatorDaoProvider,
      Provider<ChatDriversDao> chatDriversDaoProvider,
      Provider<ChatDriverDao> chatDriverDaoProvider,
      Provider<ChatClientDao> chatClientDaoProvider,
      Provider<UserSource> userSourceProvider) {
    return new ChatNetworkControllerOutComingMessageDelegate_Factory(networkProvider, chatOperatorDaoProvider, chatDriversDaoProvider, chatDriverDaoProvider, chatClientDaoProvider, userSourceProvider);
  }

  /**
   * Parameter order matches the delegate constructor: network, then the operator, drivers, driver
   * and client DAOs, then user source.
   */
  public static ChatNetworkControllerOutComingMessageDelegate newInstance(Network network,
      ChatOperatorDao chatOperatorDao, ChatDriversDao chatDriversDao,
      ChatDriverDao chatDriverDao, ChatClientDao chatClientDao, UserSource userSource) {
    return new ChatNetworkControllerOutComingMessageDelegate(network, chatOperatorDao, chatDriversDao, chatDriverDao, chatClientDao, userSource);
  }
}
