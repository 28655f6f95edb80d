/*
 * Dagger binding: requests for AboutApplicationRepository receive AboutApplicationRepositoryImpl.
 */
package ru.zenrenix.www.aboutapplication.data

import dagger.Binds
import dagger.Module

@Module
interface AboutApplicationDataModule {

    @Binds
    fun bindAboutApplicationRepository(aboutApplicationRepositoryImpl: AboutApplicationRepositoryImpl): AboutApplicationRepository
}
