/*
 * Holds a state value, streams it, and accepts updated or restored values.
 */
package ru.zenrenix.www.core.domain

import io.reactivex.Observable

interface Interactor<S> {
    val state: S
    fun observeState() : Observable<S>
    fun updateState(state: S)
    fun restoreState(state: S)
}
