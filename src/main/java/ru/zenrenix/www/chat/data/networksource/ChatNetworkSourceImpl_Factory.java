/*
 * Supplies ChatNetworkSourceImpl objects for Dagger by taking a Network from its provider on each
 * get call and passing it to the source constructor through newInstance.
 */
package ru.zenrenix.www.chat.data.networksource;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.Network.Network;

public final class ChatNetworkSourceImpl_Factory implements Factory<ChatNetworkSourceImpl> {
  private final Provider<Network> networkProvider;

  public ChatNetworkSourceImpl_Factory(Provider<Network> networkProvider) {
    this.networkProvider = networkProvider;
  }

  @Override
  public ChatNetworkSourceImpl get() {
    // Network is resolved per call, so whether sources share one Network depends on that binding's
    // scope.
    return newInstance(networkProvider.get());
  }

  public static ChatNetworkSourceImpl_Factory create(Provider<Network> networkProvider) {
    return new ChatNetworkSourceImpl_Factory(networkProvider);
  }

  /**
   * Builds a source from a Network the caller already holds.
   */
  public static ChatNetworkSourceImpl newInstance(Network network) {
    return new ChatNetworkSourceImpl(network);
  }
}
