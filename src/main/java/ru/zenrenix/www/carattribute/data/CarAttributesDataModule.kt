/*
 * Dagger bindings for the car attribute data layer, visible only inside this Kotlin module: the
 * repository and network source interfaces resolve to their Impl classes.
 */
package ru.zenrenix.www.carattribute.data

import dagger.Binds
import dagger.Module
import ru.zenrenix.www.carattribute.data.networksource.CarAttributesNetworkSource
import ru.zenrenix.www.carattribute.data.networksource.CarAttributesNetworkSourceImpl

@Module
internal interface CarAttributesDataModule {

    @Binds
    fun bindCarAttributesRepository(carAttributesRepositoryImpl: CarAttributesRepositoryImpl): CarAttributesRepository

    @Binds
    fun bindCarAttributesNetworkSource(carAttributesNetworkSourceImpl: CarAttributesNetworkSourceImpl): CarAttributesNetworkSource
}
