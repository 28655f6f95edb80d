/*
 * Schema version and database file name used by AppDatabase's builder.
 */
@file:JvmName("AppDatabaseKt")

package ru.zenrenix.www.core.data.database

internal const val DATABASE_VERSION = 1
internal const val DATABASE_NAME = "TMDriver.db"
