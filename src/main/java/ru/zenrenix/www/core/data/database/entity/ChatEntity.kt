/*
 * Declares only a zero id constant, private to this file.
 */
package ru.zenrenix.www.core.data.database.entity

private const val EMPTY_ID = 0L
