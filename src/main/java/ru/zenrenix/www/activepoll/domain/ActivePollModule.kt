/*
 * Dagger binding that supplies ActivePollModel wherever ActivePollInteractor is injected.
 */
package ru.zenrenix.www.activepoll.domain

import dagger.Binds
import dagger.Module

@Module
interface ActivePollModule {
    @Binds
    fun bindActivePollInteractor(activePollModel: ActivePollModel): ActivePollInteractor
}
