/*
 * Gives the presenter a new ChatView$$State on every getViewState call.
 */
package ru.zenrenix.www.chat.presentation

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ChatPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `ChatView$$State`()
}
