/*
 * Identifies an active poll and the poll type holding its content.
 */
package ru.zenrenix.www.activepoll.domain

data class ActivePoll(
    val id: Int = 0,
    val pollTypeId: Int = 0
)
