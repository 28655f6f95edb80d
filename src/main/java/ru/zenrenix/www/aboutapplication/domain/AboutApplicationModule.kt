/*
 * Dagger binding: requests for AboutApplicationInteractor receive AboutApplicationModel.
 */
package ru.zenrenix.www.aboutapplication.domain

import dagger.Binds
import dagger.Module

@Module
interface AboutApplicationModule {

    @Binds
    fun bindAboutApplicationInteractor(aboutApplicationModel: AboutApplicationModel): AboutApplicationInteractor
}
