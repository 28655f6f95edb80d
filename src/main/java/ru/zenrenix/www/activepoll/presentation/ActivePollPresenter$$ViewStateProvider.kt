package ru.zenrenix.www.activepoll.presentation

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name; ActivePollViewState is the view's state
class `ActivePollPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ActivePollViewState()
}
