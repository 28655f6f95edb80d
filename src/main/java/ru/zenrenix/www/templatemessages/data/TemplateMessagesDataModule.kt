/*
 * Dagger module that supplies TemplateMessagesRepositoryImpl wherever a TemplateMessagesRepository
 * is injected.
 */
package ru.zenrenix.www.templatemessages.data

import dagger.Binds
import dagger.Module

@Module
interface TemplateMessagesDataModule {

    @Binds
    fun bindTemplateMessagesRepository(templateMessagesRepositoryImpl: TemplateMessagesRepositoryImpl): TemplateMessagesRepository
}
