/*
 * Dagger module for the head activity's presentation layer that maps notification implementations
 * to the types injection sites ask for. It declares one delegate binding and three receiver
 * bindings. The three receivers share the BaseNotificationReceiver return type, so each has its
 * own qualifier and a consumer can request a specific one. The companion supplies the Activity as
 * a Context, so any component that includes this module needs an Activity in its graph.
 */
package ru.zenrenix.www.headactivity.presentation

import android.app.Activity
import android.content.Context
import dagger.Binds
import dagger.Module
import dagger.Provides
import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import ru.zenrenix.www.core.presentation.notification.BaseNotificationReceiver
import ru.zenrenix.www.core.presentation.notification.ChatNotificationReceiver
import ru.zenrenix.www.core.presentation.notification.FcmNotificationReceiver
import ru.zenrenix.www.core.presentation.notification.NewsNotificationReceiver
import ru.zenrenix.www.core.presentation.notification.NotificationDelegate
import ru.zenrenix.www.core.presentation.notification.NotificationDelegateImpl

@Module
interface HeadActivityPresentationModule {

    @Binds
    fun bindNotificationDelegate(notificationDelegateImpl: NotificationDelegateImpl): NotificationDelegate

    /**
     * Without these qualifiers the three receiver bindings would clash as duplicate bindings of
     * BaseNotificationReceiver.
     */
    @Binds
    @FcmNotificationReceiverType
    fun bindFcmNotificationReceiver(fcmNotificationReceiver: FcmNotificationReceiver): BaseNotificationReceiver

    @Binds
    @ChatNotificationReceiverType
    fun bindChatNotificationReceiver(chatNotificationReceiver: ChatNotificationReceiver): BaseNotificationReceiver

    @Binds
    @NewsNotificationReceiverType
    fun bindNewsNotificationReceiver(newsNotificationReceiver: NewsNotificationReceiver): BaseNotificationReceiver

    companion object {
        /**
         * Returns the same Activity instance, typed as Context.
         */
        @Provides
        fun provideContext(activity: Activity): Context = activity

    }

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class FcmNotificationReceiverType

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class ChatNotificationReceiverType

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class NewsNotificationReceiverType

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class ActivityNotificationDelegate
}
