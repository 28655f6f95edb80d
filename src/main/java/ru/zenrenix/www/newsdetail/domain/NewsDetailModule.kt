/*
 * Dagger module that binds NewsDetailModel wherever a NewsDetailInteractor is injected, and
 * declares a qualifier annotation for the news id.
 */
package ru.zenrenix.www.newsdetail.domain

import dagger.Binds
import dagger.Module

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Module
interface NewsDetailModule {

    @Binds
    fun bindNewsDetailInteractor(newsDetailModel: NewsDetailModel): NewsDetailInteractor

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class NewsIdType
}
