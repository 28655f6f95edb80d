package ru.zenrenix.www.newsdetail.presentation

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Поставщик состояния [NewsDetailView].
 *
 * @constructor Создаёт экземпляр поставщика состояния [NewsDetailView].
 */
class `NewsDetailPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call returns a new, empty command buffer.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `NewsDetailView$$State`()
    }
}
