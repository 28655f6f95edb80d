/*
 * Dagger module that supplies NewsRepositoryImpl wherever a NewsRepository is injected.
 */
package ru.zenrenix.www.news.data

import dagger.Binds
import dagger.Module

@Module
interface NewsDataModule {

    @Binds
    fun bindNewsRepository(newsRepositoryImpl: NewsRepositoryImpl): NewsRepository
}
