/*
 * Supplies PollsController objects to Dagger through its Factory interface, wiring a Network and
 * three DAOs into the controller's constructor. The providers are fixed at construction, through
 * the constructor or create. Each get reads one value from every provider and passes them to
 * newInstance, which creates a new controller on each call.
 */
package ru.zenrenix.www.core.presentation.controller.pollscontroller;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.core.data.database.dao.PollTypesDao;
import ru.zenrenix.www.core.data.database.dao.PollVariantsDao;
import ru.zenrenix.www.core.data.database.dao.TableVersionDao;

public final class PollsController_Factory implements Factory<PollsController> {
  private final Provider<Network> networkProvider;

  private final Provider<PollTypesDao> pollTypesDaoProvider;

  private final Provider<TableVersionDao> tableVersionDaoProvider;

  private final Provider<PollVariantsDao> pollVariantsDaoProvider;

  public PollsController_Factory(Provider<Network> networkProvider,
      Provider<PollTypesDao> pollTypesDaoProvider,
      Provider<TableVersionDao> tableVersionDaoProvider,
      Provider<PollVariantsDao> pollVariantsDaoProvider) {
    this.networkProvider = networkProvider;
    this.pollTypesDaoProvider = pollTypesDaoProvider;
    this.tableVersionDaoProvider = tableVersionDaoProvider;
    this.pollVariantsDaoProvider = pollVariantsDaoProvider;
  }

  @Override
  public PollsController get() {
    // Arguments are evaluated left to right, so the providers are asked in the order network, poll
    // types, table version, poll variants; if one throws, the later ones are not called and no
    // controller is built.
    return newInstance(networkProvider.get(), pollTypesDaoProvider.get(), tableVersionDaoProvider.get(), pollVariantsDaoProvider.get());
  }

  public static PollsController_Factory create(Provider<Network> networkProvider,
      Provider<PollTypesDao> pollTypesDaoProvider,
      Provider<TableVersionDao> tableVersionDaoProvider,
      Provider<PollVariantsDao> pollVariantsDaoProvider) {
    return new PollsController_Factory(networkProvider, pollTypesDaoProvider, tableVersionDaoProvider, pollVariantsDaoProvider);
  }

  /**
   * Direct construction path that skips the providers, usable when the four dependencies are
   * already at hand.
   */
  public static PollsController newInstance(Network network, PollTypesDao pollTypesDao,
      TableVersionDao tableVersionDao, PollVariantsDao pollVariantsDao) {
    return new PollsController(network, pollTypesDao, tableVersionDao, pollVariantsDao);
  }
}
