/*
 * Dagger bindings for the active poll data layer: injecting ActivePollRepository yields
 * ActivePollRepositoryImpl, and ActivePollNetworkSource yields ActivePollNetworkSourceImpl, with
 * no provider methods written.
 */
package ru.zenrenix.www.activepoll.data

import dagger.Binds
import dagger.Module
import ru.zenrenix.www.activepoll.data.networksource.ActivePollNetworkSource
import ru.zenrenix.www.activepoll.data.networksource.ActivePollNetworkSourceImpl

@Module
interface ActivePollDataModule {

    @Binds
    fun bindActivePollRepository(activePollRepositoryImpl: ActivePollRepositoryImpl): ActivePollRepository

    @Binds
    fun bindActivePollNetworkSource(activePollNetworkSourceImpl: ActivePollNetworkSourceImpl): ActivePollNetworkSource
}
