/*
 * Binds CarAttributesInteractor to CarAttributesModel, so injectors of the interface receive the
 * model.
 */
package ru.zenrenix.www.carattribute.domain

import dagger.Binds
import dagger.Module

@Module
interface CarAttributesModule {

    @Binds
    fun bindCarAttributesInteractor(carAttributesModel: CarAttributesModel): CarAttributesInteractor
}
