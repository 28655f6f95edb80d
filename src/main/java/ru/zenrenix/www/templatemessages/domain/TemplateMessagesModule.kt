/*
 * Dagger module that binds TemplateMessagesModel as the TemplateMessagesInteractor implementation.
 */
package ru.zenrenix.www.templatemessages.domain

import dagger.Binds
import dagger.Module

@Module
interface TemplateMessagesModule {

    @Binds
    fun bindTemplateMessagesInteractor(templateMessagesModel: TemplateMessagesModel): TemplateMessagesInteractor
}
