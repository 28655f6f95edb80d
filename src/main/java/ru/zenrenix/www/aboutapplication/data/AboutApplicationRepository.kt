/*
 * Source of the application id and version code.
 */
package ru.zenrenix.www.aboutapplication.data

interface AboutApplicationRepository {

    fun getApplicationId(): String

    fun getVersionCode(): Int
}
