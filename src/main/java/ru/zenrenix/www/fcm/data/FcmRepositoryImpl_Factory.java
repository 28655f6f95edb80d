/*
 * Creates FcmRepositoryImpl objects for Dagger from a Context and an FcmNetworkSource, both
 * obtained through providers stored at construction. get reads the context provider before the
 * network source provider and constructs a new repository on each call.
 */
package ru.zenrenix.www.fcm.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.fcm.data.network.FcmNetworkSource;

public final class FcmRepositoryImpl_Factory implements Factory<FcmRepositoryImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<FcmNetworkSource> networkSourceProvider;

  public FcmRepositoryImpl_Factory(Provider<Context> contextProvider,
      Provider<FcmNetworkSource> networkSourceProvider) {
    this.contextProvider = contextProvider;
    this.networkSourceProvider = networkSourceProvider;
  }

  @Override
  public FcmRepositoryImpl get() {
    return newInstance(contextProvider.get(), networkSourceProvider.get());
  }

  public static FcmRepositoryImpl_Factory create(Provider<Context> contextProvider,
      Provider<FcmNetworkSource> networkSourceProvider) {
    return new FcmRepositoryImpl_Factory(contextProvider, networkSourceProvider);
  }

  /**
   * Lets code that already holds a Context and a network source build the repository without
   * providers; get uses this same path.
   */
  public static FcmRepositoryImpl newInstance(Context context, FcmNetworkSource networkSource) {
    return new FcmRepositoryImpl(context, networkSource);
  }
}
