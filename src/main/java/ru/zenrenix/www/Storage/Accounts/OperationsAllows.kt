/*
 * Immutable pair of an allowed flag and a day count, not serializable.
 */
package ru.zenrenix.www.Storage.Accounts

data class OperationsAllows(val allowed: Boolean, val days: Int) {
}
