/*
 * Supplies the Network singleton from Network.getInstance, plus base OkHttp and Retrofit builders.
 * The Retrofit builder comes preset with the RxJava2 call adapter so service methods can return
 * RxJava types.
 */
package ru.zenrenix.www

import dagger.Module
import dagger.Provides
import dagger.hilt.migration.DisableInstallInCheck
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import ru.zenrenix.www.Network.Network

@DisableInstallInCheck
@Module
interface NetworkModule {

    companion object {

        @Singleton
        @Provides
        fun provideNetwork(): Network = Network.getInstance()

        /**
         * Because this is a singleton, every consumer receives this same mutable builder.
         */
        @Singleton
        @Provides
        fun provideBaseOkHttpClientBuilder(): OkHttpClient.Builder = OkHttpClient.Builder()

        @Singleton
        @Provides
        fun provideBaseRetrofitBuilder(): Retrofit.Builder = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    }
}
