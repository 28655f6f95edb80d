/*
 * Creates CarAttributesController instances from three providers: Network, CarAttributeValuesDao
 * and UserSource. The factory stores the providers at construction. On each get it pulls one value
 * from each provider in that order and hands them to newInstance, which calls the controller
 * constructor. Whether a value is shared or fresh depends on each provider's own scoping, not on
 * this class.
 */
package ru.zenrenix.www.core.presentation.controller.carattributescontroller;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.core.data.database.dao.CarAttributeValuesDao;
import ru.zenrenix.www.core.data.usersource.UserSource;

public final class CarAttributesController_Factory implements Factory<CarAttributesController> {
  private final Provider<Network> networkProvider;

  private final Provider<CarAttributeValuesDao> carAttributesDaoProvider;

  private final Provider<UserSource> userSourceProvider;

  public CarAttributesController_Factory(Provider<Network> networkProvider,
      Provider<CarAttributeValuesDao> carAttributesDaoProvider,
      Provider<UserSource> userSourceProvider) {
    this.networkProvider = networkProvider;
    this.carAttributesDaoProvider = carAttributesDaoProvider;
    this.userSourceProvider = userSourceProvider;
  }

  @Override
  public CarAttributesController get() {
    // Argument order must match the CarAttributesController constructor: network, then DAO, then
    // user source.
    return newInstance(networkProvider.get(), carAttributesDaoProvider.get(), userSourceProvider.get());
  }

  public static CarAttributesController_Factory create(Provider<Network> networkProvider,
      Provider<CarAttributeValuesDao> carAttributesDaoProvider,
      Provider<UserSource> userSourceProvider) {
    return new CarAttributesController_Factory(networkProvider, carAttributesDaoProvider, userSourceProvider);
  }

  public static CarAttributesController newInstance(Network network,
      CarAttributeValuesDao carAttributesDao, UserSource userSource) {
    return new CarAttributesController(network, carAttributesDao, userSource);
  }
}
