/*
 * Holds the screen state in a BehaviorSubject created with the initial state, so reading,
 * observing and updating the state all go through one subject, and restoring a state just emits it
 * again like any update.
 */
package ru.zenrenix.www.core.domain

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

// Keeps the screen state; every update is emitted to the presenter
abstract class BaseModel<S : Any>(initialState: S) : Interactor<S> {

    private val stateSubject: BehaviorSubject<S> = BehaviorSubject.createDefault(initialState)

    /**
     * The subject gets a default value and only ever receives onNext, so the non-null assertion
     * holds.
     */
    override val state: S
        get() = stateSubject.value!!

    override fun observeState(): Observable<S> = stateSubject

    override fun updateState(state: S) {
        stateSubject.onNext(state)
    }

    override fun restoreState(state: S) {
        updateState(state)
    }
}
