/*
 * Dagger factory for Network. get() calls NetworkModule.Companion.provideNetwork on every call and
 * rejects a null result. create() returns the single instance held in InstanceHolder.
 */
package ru.zenrenix.www;

import ru.zenrenix.www.Network.Network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_Companion_ProvideNetworkFactory implements Factory<Network> {
  @Override
  public Network get() {
    return provideNetwork();
  }

  public static NetworkModule_Companion_ProvideNetworkFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Network provideNetwork() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.provideNetwork());
  }

  private static final class InstanceHolder {
    /**
     * Built on the first create() call, by class initialisation.
     */
    private static final NetworkModule_Companion_ProvideNetworkFactory INSTANCE = new NetworkModule_Companion_ProvideNetworkFactory();
  }
}
