/*
 * Gives CategoryMessagesPresenter a new CategoryMessagesView$$State each time a view state is
 * requested.
 */
package ru.zenrenix.www.categorymessages.presentation

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `CategoryMessagesPresenter$$ViewStateProvider`: ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `CategoryMessagesView$$State`()
    }
}
