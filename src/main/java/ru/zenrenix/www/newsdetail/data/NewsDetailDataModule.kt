/*
 * Binds NewsDetailRepositoryImpl as the implementation Dagger injects for NewsDetailRepository.
 */
package ru.zenrenix.www.newsdetail.data

import dagger.Binds
import dagger.Module

@Module
interface NewsDetailDataModule {

    @Binds
    fun bindNewsDetailRepository(newsDetailRepositoryImpl: NewsDetailRepositoryImpl): NewsDetailRepository
}
