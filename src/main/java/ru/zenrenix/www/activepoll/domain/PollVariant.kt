/*
 * Immutable value with a code, a text, an enableComment flag and a comment, all defaulted.
 */
package ru.zenrenix.www.activepoll.domain

data class PollVariant(val code: Int = 0, val text: String = "", val enableComment: Boolean = false, val comment: String = "")
