/*
 * Dagger module that supplies AddCategoryMessageRepositoryImpl wherever
 * AddCategoryMessageRepository is injected.
 */
package ru.zenrenix.www.addcategorymessage.data

import dagger.Binds
import dagger.Module

@Module
interface AddCategoryMessageDataModule {

    @Binds
    fun bindAddCategoryMessageRepository(addCategoryMessageRepositoryImpl: AddCategoryMessageRepositoryImpl): AddCategoryMessageRepository
}
