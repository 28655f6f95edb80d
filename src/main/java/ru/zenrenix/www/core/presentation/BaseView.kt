/*
 * Declares the one view callback for screen state; Moxy's AddToEndSingle strategy keeps only its
 * latest call for replay.
 */
package ru.zenrenix.www.core.presentation

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle

interface BaseView<S> : MvpView {

    @AddToEndSingle
    fun setState(state: S)
}
