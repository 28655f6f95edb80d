/*
 * Holds a poll id, a code and a comment as an immutable value, and every field has a default.
 */
package ru.zenrenix.www.activepoll.domain

data class PollAnswer(val pollId: Int = 0, val code: Int = 0, val comment: String = "")
