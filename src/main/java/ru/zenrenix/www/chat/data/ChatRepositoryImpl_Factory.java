/*
 * Builds ChatRepositoryImpl objects for Dagger from four providers: a user source and the
 * preference, database and network chat sources. The constructor and create only store the
 * providers. get asks each provider in the constructor's parameter order and passes the results to
 * newInstance, which alone calls the repository constructor.
 */
package ru.zenrenix.www.chat.data;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.chat.data.databasesource.ChatDatabaseSource;
import ru.zenrenix.www.chat.data.networksource.ChatNetworkSource;
import ru.zenrenix.www.chat.data.preferencesource.ChatPreferenceSource;
import ru.zenrenix.www.core.data.usersource.UserSource;

public final class ChatRepositoryImpl_Factory implements Factory<ChatRepositoryImpl> {
  private final Provider<UserSource> userSourceProvider;

  /**
   * The preference source provider sits second, matching the second constructor parameter;
   * reordering fields or arguments without the constructor would swap same-position values or fail
   * to compile.
   */
  private final Provider<ChatPreferenceSource> preferenceSourceProvider;

  private final Provider<ChatDatabaseSource> databaseSourceProvider;

  private final Provider<ChatNetworkSource> networkSourceProvider;

  public ChatRepositoryImpl_Factory(Provider<UserSource> userSourceProvider,
      Provider<ChatPreferenceSource> preferenceSourceProvider,
      Provider<ChatDatabaseSource> databaseSourceProvider,
      Provider<ChatNetworkSource> networkSourceProvider) {
    this.userSourceProvider = userSourceProvider;
    this.preferenceSourceProvider = preferenceSourceProvider;
    this.databaseSourceProvider = databaseSourceProvider;
    this.networkSourceProvider = networkSourceProvider;
  }

  @Override
  public ChatRepositoryImpl get() {
    // Arguments are evaluated left to right, so a failure in an earlier provider means the later
    // sources are never requested.
    return newInstance(userSourceProvider.get(), preferenceSourceProvider.get(), databaseSourceProvider.get(), networkSourceProvider.get());
  }

  /**
   * Wraps the four providers without calling any of them.
   */
  public static ChatRepositoryImpl_Factory create(Provider<UserSource> userSourceProvider,
      Provider<ChatPreferenceSource> preferenceSourceProvider,
      Provider<ChatDatabaseSource> databaseSourceProvider,
      Provider<ChatNetworkSource> networkSourceProvider) {
    return new ChatRepositoryImpl_Factory(userSourceProvider, preferenceSourceProvider, databaseSourceProvider, networkSourceProvider);
  }

  /**
   * Builds directly from ready sources; any change to the repository constructor must be mirrored
   * here and in get.
   */
  public static ChatRepositoryImpl newInstance(UserSource userSource,
      ChatPreferenceSource preferenceSource, ChatDatabaseSource databaseSource,
      ChatNetworkSource networkSource) {
    return new ChatRepositoryImpl(userSource, preferenceSource, databaseSource, networkSource);
  }
}
