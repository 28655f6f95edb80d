/*
 * Builds CategoryMessagesRepositoryImpl objects for Dagger from six providers: a user source, four
 * chat DAOs and a news DAO. The constructor and create only store the providers, so nothing is
 * resolved until get runs. get then pulls one value from each provider in the repository
 * constructor's parameter order and hands them to newInstance, the single place that calls that
 * constructor.
 */
package ru.zenrenix.www.categorymessages.data;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.core.data.database.dao.NewsDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriverDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriversDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatOperatorDao;
import ru.zenrenix.www.core.data.database.dao.chat.ChatSystemDao;
import ru.zenrenix.www.core.data.usersource.UserSource;

public final class CategoryMessagesRepositoryImpl_Factory implements Factory<CategoryMessagesRepositoryImpl> {
  /**
   * Providers are kept instead of values so each get call asks the graph again; whether that
   * yields a shared or a fresh object depends on how each binding is scoped.
   */
  private final Provider<UserSource> userSourceProvider;

  private final Provider<ChatSystemDao> chatSystemDaoProvider;

  private final Provider<ChatOperatorDao> chatOperatorDaoProvider;

  private final Provider<ChatDriversDao> chatDriversDaoProvider;

  private final Provider<ChatDriverDao> chatDriverDaoProvider;

  private final Provider<NewsDao> newsDaoProvider;

  public CategoryMessagesRepositoryImpl_Factory(Provider<UserSource> userSourceProvider,
      Provider<ChatSystemDao> chatSystemDaoProvider,
      Provider<ChatOperatorDao> chatOperatorDaoProvider,
      Provider<ChatDriversDao> chatDriversDaoProvider,
      Provider<ChatDriverDao> chatDriverDaoProvider, Provider<NewsDao> newsDaoProvider) {
    this.userSourceProvider = userSourceProvider;
    this.chatSystemDaoProvider = chatSystemDaoProvider;
    this.chatOperatorDaoProvider = chatOperatorDaoProvider;
    this.chatDriversDaoProvider = chatDriversDaoProvider;
    this.chatDriverDaoProvider = chatDriverDaoProvider;
    this.newsDaoProvider = newsDaoProvider;
  }

  @Override
  public CategoryMessagesRepositoryImpl get() {
    // Java evaluates arguments left to right, so the providers are asked in this order; if one
    // throws, the later ones are never called and no repository is built.
    return newInstance(userSourceProvider.get(), chatSystemDaoProvider.get(), chatOperatorDaoProvider.get(), chatDriversDaoProvider.get(), chatDriverDaoProvider.get(), newsDaoProvider.get());
  }

  /**
   * Takes the same arguments as the constructor and only wraps the providers without calling any
   * of them.
   */
  public static CategoryMessagesRepositoryImpl_Factory create(
      Provider<UserSource> userSourceProvider, Provider<ChatSystemDao> chatSystemDaoProvider,
      Provider<ChatOperatorDao> chatOperatorDaoProvider,
      Provider<ChatDriversDao> chatDriversDaoProvider,
      Provider<ChatDriverDao> chatDriverDaoProvider, Provider<NewsDao> newsDaoProvider) {
    return new CategoryMessagesRepositoryImpl_Factory(userSourceProvider, chatSystemDaoProvider, chatOperatorDaoProvider, chatDriversDaoProvider, chatDriverDaoProvider, newsDaoProvider);
  }

  /**
   * Builds from values the caller already holds. A change to the repository constructor's
   * parameters needs matching edits here, in get, in the fields and in both provider-taking
   * signatures.
   */
  public static CategoryMessagesRepositoryImpl newInstance(UserSource userSource,
      ChatSystemDao chatSystemDao, ChatOperatorDao chatOperatorDao, ChatDriversDao chatDriversDao,
      ChatDriverDao chatDriverDao, NewsDao newsDao) {
    return new CategoryMessagesRepositoryImpl(userSource, chatSystemDao, chatOperatorDao, chatDriversDao, chatDriverDao, newsDao);
  }
}
