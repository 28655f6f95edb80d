/*
 * Creates ActivePollNetworkSourceImpl objects around a Network resolved from a provider. get()
 * resolves the Network and passes it to newInstance(), while create() only records the provider
 * for later use.
 */
package ru.zenrenix.www.activepoll.data.networksource;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.Network.Network;

public final class ActivePollNetworkSourceImpl_Factory implements Factory<ActivePollNetworkSourceImpl> {
  private final Provider<Network> networkProvider;

  public ActivePollNetworkSourceImpl_Factory(Provider<Network> networkProvider) {
    this.networkProvider = networkProvider;
  }

  @Override
  public ActivePollNetworkSourceImpl get() {
    // Each call builds a new network source; whether the Network is shared depends on its
    // provider.
    return newInstance(networkProvider.get());
  }

  public static ActivePollNetworkSourceImpl_Factory create(Provider<Network> networkProvider) {
    return new ActivePollNetworkSourceImpl_Factory(networkProvider);
  }

  public static ActivePollNetworkSourceImpl newInstance(Network network) {
    return new ActivePollNetworkSourceImpl(network);
  }
}
