/*
 * Gives Moxy a new TemplateMessagesView$$State whenever it asks for this presenter's view state.
 */
package ru.zenrenix.www.templatemessages.presentation

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TemplateMessagesPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `TemplateMessagesView$$State`()
}
