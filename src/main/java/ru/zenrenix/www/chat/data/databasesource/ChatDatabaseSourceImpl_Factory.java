/*
 * Builds ChatDatabaseSourceImpl objects for Dagger from providers of five chat DAOs: system,
 * operator, drivers, driver and client. The constructor and create only store the providers. On
 * each get call every provider is asked once, in the order of the source constructor's parameters,
 * and the DAOs go through newInstance, the one place that calls that constructor.
 */
package ru.zenrenix.www.chat.data.databasesource;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.core.data.database.dao.chat.ChatClientDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriverDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriversDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatOperatorDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatSystemDao;

public final class ChatDatabaseSourceImpl_Factory implements Factory<ChatDatabaseSourceImpl> {
  private final Provider<ChatSystemDao> chatSystemDaoProvider;

  /**
   * ChatDriversDao and ChatDriverDao are different types, so the compiler catches a mix-up between
   * their providers even though the names differ by one letter.
   */
  private final Provider<ChatOperatorDao> chatOperatorDaoProvider;

  private final Provider<ChatDriversDao> chatDriversDaoProvider;

  private final Provider<ChatDriverDao> chatDriverDaoProvider;

  /**
   * The client DAO provider is used only by this factory among those shown; the category
   * repository factory takes a news DAO instead.
   */
  private final Provider<ChatClientDao> chatClientDaoProvider;

  public ChatDatabaseSourceImpl_Factory(Provider<ChatSystemDao> chatSystemDaoProvider,
      Provider<ChatOperatorDao> chatOperatorDaoProvider,
      Provider<ChatDriversDao> chatDriversDaoProvider,
      Provider<ChatDriverDao> chatDriverDaoProvider,
      Provider<ChatClientDao> chatClientDaoProvider) {
    this.chatSystemDaoProvider = chatSystemDaoProvider;
    this.chatOperatorDaoProvider = chatOperatorDaoProvider;
    this.chatDriversDaoProvider = chatDriversDaoProvider;
    this.chatDriverDaoProvider = chatDriverDaoProvider;
    this.chatClientDaoProvider = chatClientDaoProvider;
  }

  @Override
  public ChatDatabaseSourceImpl get() {
    // Each DAO is resolved only here, so building the factory never opens anything behind the
    // DAOs; a provider that throws stops the call before the providers after it run.
    return newInstance(chatSystemDaoProvider.get(), chatOperatorDaoProvider.get(), chatDriversDaoProvider.get(), chatDriverDaoProvider.get(), chatClientDaoProvider.get());
  }

  /**
   * Takes the same five providers as the constructor and does not resolve any of them.
   */
  public static ChatDatabaseSourceImpl_Factory create(Provider<ChatSystemDao> chatSystemDaoProvider,
      Provider<ChatOperatorDao> chatOperatorDaoProvider,
      Provider<ChatDriversDao> chatDriversDaoProvider,
      Provider<ChatDriverDao> chatDriverDaoProvider,
      Provider<ChatClientDao> chatClientDaoProvider) {
    return new ChatDatabaseSourceImpl_Factory(chatSystemDaoProvider, chatOperatorDaoProvider, chatDriversDaoProvider, chatDriverDaoProvider, chatClientDaoProvider);
  }

  /**
   * Passes the DAOs straight to the constructor in the same order; callers holding DAOs can build
   * the source without providers.
   */
  public static ChatDatabaseSourceImpl newInstance(ChatSystemDao chatSystemDao,
      ChatOperatorDao chatOperatorDao, ChatDriversDao chatDriversDao, ChatDriverDao chatDriverDao,
      ChatClientDao chatClientDao) {
    return new ChatDatabaseSourceImpl(chatSystemDao, chatOperatorDao, chatDriversDao, chatDriverDao, chatClientDao);
  }
}
