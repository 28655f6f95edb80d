/*
 * Dagger factory that builds an FcmNetworkSourceImpl from a provider of FcmNetworkApi. create()
 * wraps the provider, and each get() pulls an API from it and hands it to newInstance, so every
 * get() constructs a new FcmNetworkSourceImpl.
 */
package ru.zenrenix.www.fcm.data.network;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FcmNetworkSourceImpl_Factory implements Factory<FcmNetworkSourceImpl> {
  private final Provider<FcmNetworkApi> networkApiProvider;

  public FcmNetworkSourceImpl_Factory(Provider<FcmNetworkApi> networkApiProvider) {
    this.networkApiProvider = networkApiProvider;
  }

  @Override
  public FcmNetworkSourceImpl get() {
    return newInstance(networkApiProvider.get());
  }

  public static FcmNetworkSourceImpl_Factory create(Provider<FcmNetworkApi> networkApiProvider) {
    return new FcmNetworkSourceImpl_Factory(networkApiProvider);
  }

  public static FcmNetworkSourceImpl newInstance(FcmNetworkApi networkApi) {
    return new FcmNetworkSourceImpl(networkApi);
  }
}
