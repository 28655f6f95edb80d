/*
 * Gives controllers a lifecycle: subclasses start work in onCreate and register its subscriptions
 * here, and onDestroy disposes them together.
 */
package ru.zenrenix.www.core.presentation.controller

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class ServiceController {
    private val compositeDisposable = CompositeDisposable()

    protected fun disposeOnDestroy(vararg disposables: Disposable) {
        for (disposable in disposables) {
            compositeDisposable.add(disposable)
        }
    }

    protected fun Disposable.disposeOnDestroy() = disposeOnDestroy(this)

    abstract fun onCreate()

    open fun onDestroy() {
        // Overrides must call super, or their registered subscriptions stay active.
        compositeDisposable.dispose()
    }
}
