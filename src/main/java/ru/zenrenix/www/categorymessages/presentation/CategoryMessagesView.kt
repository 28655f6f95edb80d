/*
 * Declares the screen contract on top of BaseView, typed with CategoryMessagesState, and the
 * annotation on each method sets the strategy that the state class uses for that call.
 */
package ru.zenrenix.www.categorymessages.presentation

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import ru.zenrenix.www.categorymessages.domain.CategoryMessage
import ru.zenrenix.www.categorymessages.domain.CategoryMessagesState
import ru.zenrenix.www.categorymessages.presentation.adapter.CategoryMessageItem
import ru.zenrenix.www.core.presentation.BaseView

interface CategoryMessagesView : BaseView<CategoryMessagesState> {

    /**
     * Visibility and list calls keep their latest value for replay, so a view that attaches again
     * is restored to the current screen.
     */
    @AddToEndSingle
    fun renderList(list: List<CategoryMessageItem>)

    @AddToEndSingle
    fun renderNoAuthorizedVisibility(isVisible: Boolean)

    @AddToEndSingle
    fun renderProgressBarVisibility(isVisible: Boolean)

    @AddToEndSingle
    fun renderAddCategoryVisibility(isVisible: Boolean)

    /**
     * Navigation calls run at most once, so attaching a view again never opens the same screen
     * twice.
     */
    @OneExecution
    fun showNews()

    @OneExecution
    fun showChatSystem()

    @OneExecution
    fun showChatOperators()

    @OneExecution
    fun showChatDrivers()

    @OneExecution
    fun showChatDriver(categoryDriver: CategoryMessage.CategoryDriver)

    @OneExecution
    fun showAddCategoryMessages()

}
