/*
 * The three states a dynamic priority can be in: not started, active and closed.
 */
package ru.zenrenix.www.Storage.Priority

enum class StatusDynPriority {
    NotStart,
    Active,
    Closed
}
