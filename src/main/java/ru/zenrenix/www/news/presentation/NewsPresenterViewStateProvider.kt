/*
 * Returns a new NewsView$$State from each getViewState call, for moxy to use as the view state.
 */
package ru.zenrenix.www.news.presentation

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `NewsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `NewsView$$State`()
    }
}
