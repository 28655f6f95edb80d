/*
 * Dagger module that supplies CategoryMessagesRepositoryImpl wherever a CategoryMessagesRepository
 * is injected.
 */
package ru.zenrenix.www.categorymessages.data

import dagger.Binds
import dagger.Module

@Module
interface CategoryMessagesDataModule {
    @Binds
    fun bindCategoryMessagesRepository(categoryMessagesRepositoryImpl: CategoryMessagesRepositoryImpl): CategoryMessagesRepository
}
