/*
 * Answers both queries from generated BuildConfig constants fixed at build time, with no runtime
 * lookup.
 */
package ru.zenrenix.www.aboutapplication.data

import javax.inject.Inject
import ru.zenrenix.www.BuildConfig

class AboutApplicationRepositoryImpl @Inject constructor() : AboutApplicationRepository {

    override fun getApplicationId(): String = BuildConfig.APPLICATION_ID

    override fun getVersionCode(): Int = BuildConfig.VERSION_CODE
}
