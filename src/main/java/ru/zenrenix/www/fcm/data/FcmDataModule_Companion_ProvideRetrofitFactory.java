/*
 * Supplies a Retrofit instance to Dagger by taking a Retrofit.Builder from the stored provider and
 * handing it to the provideRetrofit method on FcmDataModule's companion.
 */
package ru.zenrenix.www.fcm.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class FcmDataModule_Companion_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public FcmDataModule_Companion_ProvideRetrofitFactory(
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(retrofitBuilderProvider.get());
  }

  public static FcmDataModule_Companion_ProvideRetrofitFactory create(
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new FcmDataModule_Companion_ProvideRetrofitFactory(retrofitBuilderProvider);
  }

  public static Retrofit provideRetrofit(Retrofit.Builder retrofitBuilder) {
    // checkNotNullFromProvides rejects a null return from the module method with a
    // NullPointerException, so get either returns a non-null Retrofit or throws.
    return Preconditions.checkNotNullFromProvides(FcmDataModule.Companion.provideRetrofit(retrofitBuilder));
  }
}
