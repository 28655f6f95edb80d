/*
 * Records every call made on the category messages view as a Moxy command, then passes the call on
 * to each attached view. Each override does the same steps in the same order. It builds a command
 * and gives it to viewCommands.beforeApply. It returns early when no view is attached. Otherwise
 * it calls the method on every view in views and then calls afterApply. The command's strategy
 * decides what is replayed to a view that attaches later. AddToEndSingle keeps only the newest
 * command with that name, and OneExecution runs a command once and then drops it.
 */
package ru.zenrenix.www.categorymessages.presentation

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.zenrenix.www.categorymessages.domain.CategoryMessage
import ru.zenrenix.www.categorymessages.domain.CategoryMessagesState
import ru.zenrenix.www.categorymessages.presentation.adapter.CategoryMessageItem

// Moxy locates the view state class by this generated name.
class `CategoryMessagesView$$State` : MvpViewState<CategoryMessagesView>(), CategoryMessagesView {

    /**
     * Example: renderList(a) and then renderList(b) while detached leaves only the command for b,
     * so a view that attaches later draws b alone.
     */
    override fun renderList(list: List<CategoryMessageItem>) {
        val command = RenderListCommand(list)
        // This comes before the hasNotView check, so calls made while no view is attached are
        // still queued; moving it below the check would lose them.
        viewCommands.beforeApply(command)

        // The early return also skips afterApply, so the command stays queued for the next view
        // that attaches.
        if (hasNotView()) return

        // Attached views get the call directly, not through the command's apply.
        for (view in views) view.renderList(list)

        // afterApply lets the strategy act once delivery is done; this is where a OneExecution
        // command is removed so it is not replayed.
        viewCommands.afterApply(command)
    }

    /**
     * The command holds the list reference as passed, so a later change to that list object shows
     * up when the command is replayed.
     */
    inner class RenderListCommand(val list: List<CategoryMessageItem>) : ViewCommand<CategoryMessagesView>("renderList", AddToEndSingleStrategy::class.java) {

        /**
         * This is called when queued commands are replayed to a view that attaches.
         */
        override fun apply(view: CategoryMessagesView) {
            view.renderList(list)
        }
    }

    override fun renderNoAuthorizedVisibility(isVisible: Boolean) {
        val command = RenderNoAuthorizedVisibilityCommand(isVisible)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) view.renderNoAuthorizedVisibility(isVisible)

        viewCommands.afterApply(command)
    }

    /**
     * The name string is the tag AddToEndSingle matches on, so it must stay unique per method or
     * unrelated commands would replace each other.
     */
    inner class RenderNoAuthorizedVisibilityCommand(val isVisible: Boolean) : ViewCommand<CategoryMessagesView>("renderNoAuthorizedVisibility", AddToEndSingleStrategy::class.java) {

        override fun apply(view: CategoryMessagesView) {
            view.renderNoAuthorizedVisibility(isVisible)
        }
    }

    /**
     * Example: true and then false while detached means a view that attaches later only receives
     * false, so the bar stays hidden.
     */
    override fun renderProgressBarVisibility(isVisible: Boolean) {
        val command = RenderProgressBarVisibilityCommand(isVisible)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) view.renderProgressBarVisibility(isVisible)

        viewCommands.afterApply(command)
    }

    inner class RenderProgressBarVisibilityCommand(val isVisible: Boolean) : ViewCommand<CategoryMessagesView>("renderProgressBarVisibility", AddToEndSingleStrategy::class.java) {

        override fun apply(view: CategoryMessagesView) {
            view.renderProgressBarVisibility(isVisible)
        }
    }

    override fun renderAddCategoryVisibility(isVisible: Boolean) {
        val command = RenderAddCategoryVisibilityCommand(isVisible)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) view.renderAddCategoryVisibility(isVisible)

        viewCommands.afterApply(command)
    }

    inner class RenderAddCategoryVisibilityCommand(val isVisible: Boolean) : ViewCommand<CategoryMessagesView>("renderAddCategoryVisibility", AddToEndSingleStrategy::class.java) {

        override fun apply(view: CategoryMessagesView) {
            view.renderAddCategoryVisibility(isVisible)
        }
    }

    /**
     * If this is called while detached, the command waits and fires once on the next attach, then
     * is removed, so attaching again does not repeat the navigation.
     */
    override fun showNews() {
        val command = ShowNewsCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) view.showNews()

        viewCommands.afterApply(command)
    }

    inner class ShowNewsCommand : ViewCommand<CategoryMessagesView>("showNews", OneExecutionStateStrategy::class.java) {

        override fun apply(view: CategoryMessagesView) {
            view.showNews()
        }
    }

    override fun showChatSystem() {
        val command = ShowChatSystemCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) view.showChatSystem()

        viewCommands.afterApply(command)
    }

    inner class ShowChatSystemCommand : ViewCommand<CategoryMessagesView>("showChatSystem", OneExecutionStateStrategy::class.java) {

        override fun apply(view: CategoryMessagesView) {
            view.showChatSystem()
        }
    }

    override fun showChatOperators() {
        val command = ShowChatOperatorsCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) view.showChatOperators()

        viewCommands.afterApply(command)
    }

    inner class ShowChatOperatorsCommand : ViewCommand<CategoryMessagesView>("showChatOperators", OneExecutionStateStrategy::class.java) {

        override fun apply(view: CategoryMessagesView) {
            view.showChatOperators()
        }
    }

    override fun showChatDrivers() {
        val command = ShowChatDriversCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) view.showChatDrivers()

        viewCommands.afterApply(command)
    }

    inner class ShowChatDriversCommand : ViewCommand<CategoryMessagesView>("showChatDrivers", OneExecutionStateStrategy::class.java) {

        override fun apply(view: CategoryMessagesView) {
            view.showChatDrivers()
        }
    }

    /**
     * The driver object is kept in the command until it is delivered, because the call may arrive
     * before any view is attached.
     */
    override fun showChatDriver(categoryDriver: CategoryMessage.CategoryDriver) {
        val command = ShowChatDriverCommand(categoryDriver)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) view.showChatDriver(categoryDriver)

        viewCommands.afterApply(command)
    }

    inner class ShowChatDriverCommand(val categoryDriver: CategoryMessage.CategoryDriver) : ViewCommand<CategoryMessagesView>("showChatDriver", OneExecutionStateStrategy::class.java) {

        override fun apply(view: CategoryMessagesView) {
            view.showChatDriver(categoryDriver)
        }
    }

    override fun showAddCategoryMessages() {
        val command = ShowAddCategoryMessagesCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) view.showAddCategoryMessages()

        viewCommands.afterApply(command)
    }

    inner class ShowAddCategoryMessagesCommand : ViewCommand<CategoryMessagesView>("showAddCategoryMessages", OneExecutionStateStrategy::class.java) {

        override fun apply(view: CategoryMessagesView) {
            view.showAddCategoryMessages()
        }
    }

    /**
     * The state comes in through the BaseView contract but is recorded the same way as the render
     * calls, so only the latest state is replayed.
     */
    override fun setState(state: CategoryMessagesState) {
        val command = SetStateCommand(state)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) view.setState(state)

        viewCommands.afterApply(command)
    }

    inner class SetStateCommand(val state: CategoryMessagesState) : ViewCommand<CategoryMessagesView>("setState", AddToEndSingleStrategy::class.java) {

        override fun apply(view: CategoryMessagesView) {
            view.setState(state)
        }
    }
}
