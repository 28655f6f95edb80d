/*
 * Assembles an ActivePollRepositoryImpl from three dependencies: the poll types DAO, the poll
 * variants DAO and the active poll network source, each taken from its own provider. get()
 * resolves all three and forwards them to newInstance(), which calls the repository constructor.
 * create() only captures the providers, so none are queried until get() runs.
 */
package ru.zenrenix.www.activepoll.data;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.activepoll.data.networksource.ActivePollNetworkSource;
import ru.zenrenix.www.core.data.database.dao.PollTypesDao;
import ru.zenrenix.www.core.data.database.dao.PollVariantsDao;

public final class ActivePollRepositoryImpl_Factory implements Factory<ActivePollRepositoryImpl> {
  private final Provider<PollTypesDao> pollTypesDaoProvider;

  private final Provider<PollVariantsDao> pollVariantsDaoProvider;

  private final Provider<ActivePollNetworkSource> networkSourcePollProvider;

  public ActivePollRepositoryImpl_Factory(Provider<PollTypesDao> pollTypesDaoProvider,
      Provider<PollVariantsDao> pollVariantsDaoProvider,
      Provider<ActivePollNetworkSource> networkSourcePollProvider) {
    this.pollTypesDaoProvider = pollTypesDaoProvider;
    this.pollVariantsDaoProvider = pollVariantsDaoProvider;
    this.networkSourcePollProvider = networkSourcePollProvider;
  }

  @Override
  public ActivePollRepositoryImpl get() {
    // Arguments are passed in the same order as the constructor parameters. Swapping the two DAO
    // providers would not fail to compile only if the types matched, but since they differ, the
    // order here is what ties each provider to its parameter.
    return newInstance(pollTypesDaoProvider.get(), pollVariantsDaoProvider.get(), networkSourcePollProvider.get());
  }

  public static ActivePollRepositoryImpl_Factory create(
      Provider<PollTypesDao> pollTypesDaoProvider,
      Provider<PollVariantsDao> pollVariantsDaoProvider,
      Provider<ActivePollNetworkSource> networkSourcePollProvider) {
    return new ActivePollRepositoryImpl_Factory(pollTypesDaoProvider, pollVariantsDaoProvider, networkSourcePollProvider);
  }

  /**
   * Lets a caller that already holds the three dependencies build the repository without
   * providers; each call creates a new instance.
   */
  public static ActivePollRepositoryImpl newInstance(PollTypesDao pollTypesDao,
      PollVariantsDao pollVariantsDao, ActivePollNetworkSource networkSourcePoll) {
    return new ActivePollRepositoryImpl(pollTypesDao, pollVariantsDao, networkSourcePoll);
  }
}
