/*
 * Dagger module that injects NewsModel wherever a NewsInteractor is requested.
 */
package ru.zenrenix.www.news.domain

import dagger.Binds
import dagger.Module

@Module
interface NewsModule {

    @Binds
    fun bindNewsInteractor(newsModel: NewsModel): NewsInteractor
}
