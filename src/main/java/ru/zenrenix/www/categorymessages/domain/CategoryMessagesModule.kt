/*
 * Dagger binding that supplies CategoryMessagesModel wherever CategoryMessagesInteractor is
 * injected.
 */
package ru.zenrenix.www.categorymessages.domain

import dagger.Binds
import dagger.Module

@Module
interface CategoryMessagesModule {
    @Binds
    fun bindCategoryMessagesInteractor(interactor: CategoryMessagesModel): CategoryMessagesInteractor
}
