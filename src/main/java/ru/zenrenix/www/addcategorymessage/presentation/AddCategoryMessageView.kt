/*
 * This is the contract the presenter drives for the category screen; the annotations choose how
 * Moxy's view state queues each call for views that attach later.
 */
package ru.zenrenix.www.addcategorymessage.presentation

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import ru.zenrenix.www.addcategorymessage.domain.AddCategoryMessageState
import ru.zenrenix.www.addcategorymessage.domain.Driver
import ru.zenrenix.www.addcategorymessage.presentation.adapter.AddCategoryMessageItem
import ru.zenrenix.www.core.presentation.BaseView

interface AddCategoryMessageView : BaseView<AddCategoryMessageState> {

    /**
     * Rendering calls keep only their latest value for replay, while the show and finish calls
     * below run once.
     */
    @AddToEndSingle
    fun renderList(list: List<AddCategoryMessageItem>)

    @AddToEndSingle
    fun renderAddDialogEnabled(isEnabled: Boolean)

    @OneExecution
    fun showChatOperators()

    @OneExecution
    fun showChatDrivers()

    @OneExecution
    fun showChatDriver(driver: Driver)

    @OneExecution
    fun finishActivity()
}
