/*
 * Gives Moxy a new AboutApplicationView$$State instance on each view state request.
 */
package ru.zenrenix.www.aboutapplication.presentation

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `AboutApplicationPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `AboutApplicationView$$State`()
    }
}
