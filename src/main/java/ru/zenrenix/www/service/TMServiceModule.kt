/*
 * Tells Hilt, within the service component, how to supply the five ServiceController fields that
 * TMService injects. Each concrete controller is bound to the shared ServiceController type under
 * its own qualifier, and the running Service is exposed as a Context. Because all five bindings
 * return the same type, removing a qualifier would produce a duplicate binding.
 */
package ru.zenrenix.www.service

import android.app.Service
import android.content.Context

import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ServiceComponent

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention

import ru.zenrenix.www.core.presentation.controller.ServiceController
import ru.zenrenix.www.core.presentation.controller.carattributescontroller.CarAttributesController
import ru.zenrenix.www.core.presentation.controller.chatcontroller.ChatController
import ru.zenrenix.www.core.presentation.controller.newscontroller.NewsController
import ru.zenrenix.www.core.presentation.controller.pollscontroller.PollsController
import ru.zenrenix.www.core.presentation.controller.templatemessagescontroller.TemplateMessagesController

@Module
@InstallIn(ServiceComponent::class)
interface TMServiceModule {

    @Binds
    @ChatControllerType
    fun bindChatController(chatController: ChatController): ServiceController

    @Binds
    @NewsControllerType
    fun bindNewsController(newsController: NewsController): ServiceController

    @Binds
    @TemplateMessagesControllerType
    fun bindTemplateMessagesController(templateMessagesController: TemplateMessagesController): ServiceController

    @Binds
    @CarAttributesControllerType
    fun bindCarAttributesController(carAttributesController: CarAttributesController): ServiceController

    @Binds
    @PollsControllerType
    fun bindPollsControllerType(pollsController: PollsController): ServiceController

    companion object {

        /**
         * Hilt supplies the Service within ServiceComponent, and this exposes it as an unqualified
         * Context to dependencies built in that component.
         */
        @Provides
        fun provideContext(service: Service): Context = service

    }

    /**
     * Binary retention keeps the qualifier in class files for Dagger's processing while leaving it
     * hidden from runtime reflection.
     */
    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class ChatControllerType

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class NewsControllerType

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class TemplateMessagesControllerType

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class CarAttributesControllerType

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class PollsControllerType

}
