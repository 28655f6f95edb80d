/*
 * Binds a Moxy presenter to the interactor's state stream, so that on first view attach each
 * emitted state goes to the view's setState on the main thread. Every subscription, including
 * renderers that subclasses build from derived values, goes into one composite that onDestroy
 * disposes.
 */
package ru.zenrenix.www.core.presentation

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import moxy.MvpPresenter
import ru.zenrenix.www.core.domain.Interactor
import ru.zenrenix.www.core.domain.LogUtils

abstract class BasePresenter<S, V : BaseView<S>, I : Interactor<S>>(protected val interactor: I) : MvpPresenter<V>() {

    private val compositeDisposable = CompositeDisposable()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Every emission reaches setState, even one equal to the last; an error is logged and ends
        // this subscription.
        disposeOnDestroy(
                interactor.observeState()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(viewState::setState, LogUtils::error)
        )
    }

    override fun onDestroy() {
        // This runs before super, and the composite disposes at once any disposable added after
        // this point.
        compositeDisposable.dispose()

        super.onDestroy()
    }

    fun restoreState(state: S) {
        interactor.restoreState(state)
    }

    protected fun disposeOnDestroy(vararg disposables: Disposable) {
        for (disposable in disposables) {
            compositeDisposable.add(disposable)
        }
    }

    protected fun Disposable.disposeOnDestroy() = disposeOnDestroy(this)

    // Renders only changed values derived from the state, on the main thread
    protected fun <T> composeStateToRender(compose: (Observable<S>) -> Observable<T>, renderer: (T) -> Unit) {
        disposeOnDestroy(
                compose(interactor.observeState())
                        .distinctUntilChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ renderer(it) }, LogUtils::error)
        )
    }

    protected fun <T> mapStateToRender(mapper: (S) -> T, renderer: (T) -> Unit) {
        // For example, states whose mapped values are x, x, y call renderer with x and then y.
        composeStateToRender({ observable -> observable.map(mapper) }, renderer)
    }
}
