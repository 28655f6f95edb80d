/*
 * Immutable about-screen state; empty id and version 0 until loaded.
 */
package ru.zenrenix.www.aboutapplication.domain

data class AboutApplicationState(
    val applicationId: String = "",
    val versionCode: Int = 0
)
