/*
 * Wires app-wide singletons into Dagger. StringSource is bound to StringSourceImpl, and the
 * companion provides the user source, router mediator, activity lifecycle callbacks, Google Play
 * services availability checker and WorkManager. The includes list merges in the database,
 * network, FCM and file modules, so the UserDao that provideUserSource needs comes from
 * DatabaseModule.
 */
package ru.zenrenix.www

import android.content.Context
import androidx.work.WorkManager
import com.google.android.gms.common.GoogleApiAvailability
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import ru.zenrenix.www.core.data.database.dao.UserDao
import ru.zenrenix.www.core.data.stringsource.StringSource
import ru.zenrenix.www.core.data.stringsource.StringSourceImpl
import ru.zenrenix.www.core.data.usersource.UserSource
import ru.zenrenix.www.core.data.usersource.UserSourceImpl
import ru.zenrenix.www.core.presentation.navigation.RouterMediator
import ru.zenrenix.www.core.presentation.navigation.RouterMediatorImpl
import ru.zenrenix.www.fcm.data.FcmDataModule
import ru.zenrenix.www.utils.MyActivityLifecycleCallbacks

/**
 * DatabaseModule and NetworkModule turn off Hilt's install check, and they reach the graph only
 * through this list.
 */
@Module(
    includes = [
        DatabaseModule::class,
        NetworkModule::class,
        FcmDataModule::class,
        FileModule::class,
    ]
)
internal interface AppModule {

    /**
     * Binds has no body and only maps the interface to the implementation, so Dagger must be able
     * to build StringSourceImpl itself.
     */
    @Singleton
    @Binds
    fun bindStringSource(stringSourceImpl: StringSourceImpl): StringSource

    companion object {
        @Singleton
        @Provides
        fun provideUserSource(
            userDao: UserDao
        ): UserSource = UserSourceImpl.getInstance(userDao)

        /**
         * RouterMediatorImpl is referenced without a constructor call, so it is an object, and
         * this provider hands out that one instance.
         */
        @Singleton
        @Provides
        fun provideRouterMediator(): RouterMediator = RouterMediatorImpl

        @Singleton
        @Provides
        fun provideActivityLifecycleCallbacks(): MyActivityLifecycleCallbacks {
            return MyActivityLifecycleCallbacks()
        }

        @Singleton
        @Provides
        fun provideGoogleApiAvailability(): GoogleApiAvailability = GoogleApiAvailability.getInstance()

        @Singleton
        @Provides
        fun provideWorkManager(
            @ApplicationContext context: Context
        ): WorkManager = WorkManager.getInstance(context)
    }
}
