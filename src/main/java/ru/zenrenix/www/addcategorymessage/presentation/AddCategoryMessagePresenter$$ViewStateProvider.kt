package ru.zenrenix.www.addcategorymessage.presentation

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name
class `AddCategoryMessagePresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Returns a new view state on every call, never a shared one.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `AddCategoryMessageView$$State`()
}
