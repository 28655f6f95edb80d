/*
 * Abstracts looking up a string by its integer resource id.
 */
package ru.zenrenix.www.core.data.stringsource

interface StringSource {

    fun getString(id: Int): String
}
