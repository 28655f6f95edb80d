/*
 * Builds ChatControllerIncomingMessageDelegate objects from ten providers: an Android Context,
 * Network, the four chat DAOs for system, operator, driver and client messages, OperatorDao,
 * DriverDao, ClientDao and UserSource. The constructor and create only keep the providers, and
 * nothing is resolved until get is called. Each get resolves all ten providers in declaration
 * order and passes the results by position to newInstance, which calls the delegate constructor.
 * newInstance can also be called directly with ready objects, which skips the providers.
 */
package ru.zenrenix.www.core.presentation.controller.chatcontroller;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.core.data.database.dao.ClientDao;
import ru.zenrenix.www.core.data.database.dao.DriverDao;
import ru.zenrenix.www.core.data.database.dao.OperatorDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatClientDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriverDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatOperatorDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatSystemDao;
import ru.zenrenix.www.core.data.usersource.UserSource;

public final class ChatControllerIncomingMessageDelegate_Factory implements Factory<ChatControllerIncomingMessageDelegate> {
  /**
   * Each provider field matches one constructor parameter of the delegate, and the field order
   * here is the order in which values are passed.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Network> networkProvider;

  private final Provider<ChatSystemDao> chatSystemDaoProvider;

  private final Provider<ChatOperatorDao> chatOperatorDaoProvider;

  private final Provider<ChatDriverDao> chatDriverDaoProvider;

  private final Provider<ChatClientDao> chatClientDaoProvider;

  private final Provider<OperatorDao> operatorDaoProvider;

  private final Provider<DriverDao> driverDaoProvider;

  private final Provider<ClientDao> clientDaoProvider;

  private final Provider<UserSource> userSourceProvider;

  public ChatControllerIncomingMessageDelegate_Factory(Provider<Context> contextProvider,
      Provider<Network> networkProvider, Provider<ChatSystemDao> chatSystemDaoProvider,
      Provider<ChatOperatorDao> chatOperatorDaoProvider,
      Provider<ChatDriverDao> chatDriverDaoProvider,
      Provider<ChatClientDao> chatClientDaoProvider, Provider<OperatorDao> operatorDaoProvider,
      Provider<DriverDao> driverDaoProvider, Provider<ClientDao> clientDaoProvider,
      Provider<UserSource> userSourceProvider) {
    this.contextProvider = contextProvider;
    this.networkProvider = networkProvider;
    this.chatSystemDaoProvider = chatSystemDaoProvider;
    this.chatOperatorDaoProvider = chatOperatorDaoProvider;
    this.chatDriverDaoProvider = chatDriverDaoProvider;
    this.chatClientDaoProvider = chatClientDaoProvider;
    this.operatorDaoProvider = operatorDaoProvider;
    this.driverDaoProvider = driverDaoProvider;
    this.clientDaoProvider = clientDaoProvider;
    this.userSourceProvider = userSourceProvider;
  }

  @Override
  public ChatControllerIncomingMessageDelegate get() {
    // The order of these get calls is the order in which dependencies are obtained. If a provider
    // throws, creation stops before the delegate exists.
    return newInstance(contextProvider.get(), networkProvider.get(), chatSystemDaoProvider.get(), chatOperatorDaoProvider.get(), chatDriverDaoProvider.get(), chatClientDaoProvider.get(), operatorDaoProvider.get(), driverDaoProvider.get(), clientDaoProvider.get(), userSourceProvider.get());
  }

  /**
   * Static equivalent of the constructor that adds no caching. The returned factory still builds a
   * new delegate on every get, unless the providers themselves return shared objects.
   */
  public static ChatControllerIncomingMessageDelegate_Factory create(
      Provider<Context> contextProvider, Provider<Network> networkProvider,
      Provider<ChatSystemDao> chatSystemDaoProvider,
      Provider<ChatOperatorDao> chatOperatorDaoProvider,
      Provider<ChatDriverDao> chatDriverDaoProvider,
      Provider<ChatClientDao> chatClientDaoProvider, Provider<OperatorDao> operatorDaoProvider,
      Provider<DriverDao> driverDaoProvider, Provider<ClientDao> clientDaoProvider,
      Provider<UserSource> userSourceProvider) {
    return new ChatControllerIncomingMessageDelegate_Factory(contextProvider, networkProvider, chatSystemDaoProvider, chatOperatorDaoProvider, chatDriverDaoProvider, chatClientDaoProvider, operatorDaoProvider, driverDaoProvider, clientDaoProvider, userSourceProvider);
  }

  /**
   * Every parameter has a distinct type, so passing arguments in the wrong order fails to compile
   * instead of silently mixing up DAOs.
   */
  public static ChatControllerIncomingMessageDelegate newInstance(Context context, Network network,
      ChatSystemDao chatSystemDao, ChatOperatorDao chatOperatorDao, ChatDriverDao chatDriverDao,
      ChatClientDao chatClientDao, OperatorDao operatorDao, DriverDao driverDao, ClientDao clientDao,
      UserSource userSource) {
    return new ChatControllerIncomingMessageDelegate(context, network, chatSystemDao, chatOperatorDao, chatDriverDao, chatClientDao, operatorDao, driverDao, clientDao, userSource);
  }
}
