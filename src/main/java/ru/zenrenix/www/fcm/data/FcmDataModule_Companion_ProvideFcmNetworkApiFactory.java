/*
 * Exposes the FcmNetworkApi from FcmDataModule's companion object to Dagger: get takes a Retrofit
 * from the stored provider and passes it to the module's provideFcmNetworkApi method.
 */
package ru.zenrenix.www.fcm.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.zenrenix.www.fcm.data.network.FcmNetworkApi;

public final class FcmDataModule_Companion_ProvideFcmNetworkApiFactory implements Factory<FcmNetworkApi> {
  private final Provider<Retrofit> retrofitProvider;

  public FcmDataModule_Companion_ProvideFcmNetworkApiFactory(
      Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FcmNetworkApi get() {
    return provideFcmNetworkApi(retrofitProvider.get());
  }

  public static FcmDataModule_Companion_ProvideFcmNetworkApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new FcmDataModule_Companion_ProvideFcmNetworkApiFactory(retrofitProvider);
  }

  public static FcmNetworkApi provideFcmNetworkApi(Retrofit retrofit) {
    // checkNotNullFromProvides turns a null result from the module method into a
    // NullPointerException here, so consumers never receive a null FcmNetworkApi.
    return Preconditions.checkNotNullFromProvides(FcmDataModule.Companion.provideFcmNetworkApi(retrofit));
  }
}
