/*
 * Returns a new command-recording view state each time Moxy requests one.
 */
package ru.zenrenix.www.fcmmessage.presentation

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `FcmMessagePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `FcmMessageView$$State`()
    }
}
