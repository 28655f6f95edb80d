/*
 * Converts screen state to and from a parcelable form, and either direction may return null.
 */
package ru.zenrenix.www.core.presentation

interface StateMapper<S, PS> {
    fun toParcelableState(state: S): PS?
    fun toState(parcelableState: PS): S?
}
