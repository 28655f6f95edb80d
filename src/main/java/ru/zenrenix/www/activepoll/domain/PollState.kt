/*
 * Immutable value holding a code, three texts and a read-only list of PollVariant, all empty by
 * default.
 */
package ru.zenrenix.www.activepoll.domain

data class PollState(
        val code: Int = 0,
        val name: String = "",
        val message: String = "",
        val comment: String = "",
        val listVariants: List<PollVariant> = emptyList()
)
