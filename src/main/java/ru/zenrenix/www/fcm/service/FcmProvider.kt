/*
 * Hilt entry point into the singleton component, for classes such as the message worker that
 * cannot take constructor injection and fetch the repository and lifecycle tracker themselves.
 */
package ru.zenrenix.www.fcm.service

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import ru.zenrenix.www.fcm.data.FcmRepository
import ru.zenrenix.www.utils.MyActivityLifecycleCallbacks

@EntryPoint
@InstallIn(SingletonComponent::class)
interface FcmProvider {

    fun getFcmRepository(): FcmRepository

    fun getActivityLifecycleCallbacks(): MyActivityLifecycleCallbacks
}
