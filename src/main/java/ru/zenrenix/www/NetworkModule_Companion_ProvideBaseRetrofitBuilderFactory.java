/*
 * Dagger factory that hands out the Retrofit.Builder from NetworkModule.Companion. Both get() and
 * the static provideBaseRetrofitBuilder call the module method on every call; nothing is cached
 * here. create() returns one shared factory.
 */
package ru.zenrenix.www;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_Companion_ProvideBaseRetrofitBuilderFactory implements Factory<Retrofit.Builder> {
  @Override
  public Retrofit.Builder get() {
    return provideBaseRetrofitBuilder();
  }

  public static NetworkModule_Companion_ProvideBaseRetrofitBuilderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Retrofit.Builder provideBaseRetrofitBuilder() {
    // Throws if the module method returns null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.provideBaseRetrofitBuilder());
  }

  private static final class InstanceHolder {
    private static final NetworkModule_Companion_ProvideBaseRetrofitBuilderFactory INSTANCE = new NetworkModule_Companion_ProvideBaseRetrofitBuilderFactory();
  }
}
