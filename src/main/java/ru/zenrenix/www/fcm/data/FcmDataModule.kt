/*
 * Dagger module for the push token path. The repository and network source interfaces are bound to
 * their implementations. A separate Retrofit instance, marked with the FcmRetrofit qualifier, is
 * built from the shared builder with a base URL read from preferences and then creates the API
 * interface.
 */
package ru.zenrenix.www.fcm.data

import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.migration.DisableInstallInCheck
import javax.inject.Qualifier
import javax.inject.Singleton
import retrofit2.Retrofit
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.Retrofit.TMApiService
import ru.zenrenix.www.fcm.data.network.FcmNetworkApi
import ru.zenrenix.www.fcm.data.network.FcmNetworkSource
import ru.zenrenix.www.fcm.data.network.FcmNetworkSourceImpl

@DisableInstallInCheck
@Module
interface FcmDataModule {

    @Binds
    fun bindFcmRepository(fcmRepositoryImpl: FcmRepositoryImpl): FcmRepository

    @Binds
    fun bindFcmNetworkSource(fcmNetworkSourceImpl: FcmNetworkSourceImpl): FcmNetworkSource

    companion object {

        // The push token goes to the TM HTTP API, the same address as the candidate registration
        @Singleton
        @Provides
        @FcmRetrofit
        fun provideRetrofit(retrofitBuilder: Retrofit.Builder): Retrofit {
            // When no address is stored, the local default is used.
            var url = Preferences.getString(TMApiService.PREF_API_URL, "http://127.0.0.1:8089/")
            if (!url.endsWith("/")) url += "/"
            return retrofitBuilder
                .baseUrl(url)
                .build()
        }

        @Singleton
        @Provides
        fun provideFcmNetworkApi(@FcmRetrofit retrofit: Retrofit): FcmNetworkApi =
            retrofit.create(FcmNetworkApi::class.java)
    }

    /**
     * Qualifier that keeps this Retrofit apart from any other Retrofit binding in the graph.
     */
    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class FcmRetrofit
}
