/*
 * Dagger module that supplies the injectable model wherever the message interactor is requested.
 */
package ru.zenrenix.www.fcmmessage.domain

import dagger.Binds

@dagger.Module
interface FcmMessageModule {

    @Binds
    fun bindFcmMessageInteractor(fcmMessageModel: FcmMessageModel): FcmMessageInteractor
}
