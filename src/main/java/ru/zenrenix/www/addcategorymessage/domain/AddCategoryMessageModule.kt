/*
 * Dagger binding so requests for AddCategoryMessageInteractor receive the injected
 * AddCategoryMessageModel.
 */
package ru.zenrenix.www.addcategorymessage.domain

import dagger.Binds
import dagger.Module

@Module
interface AddCategoryMessageModule {

    @Binds
    fun bindAddCategoryMessageInteractor(addCategoryMessageModel: AddCategoryMessageModel): AddCategoryMessageInteractor
}
