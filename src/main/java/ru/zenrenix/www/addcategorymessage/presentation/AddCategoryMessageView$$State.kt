/*
 * Moxy view state that sits between the presenter and any attached views, recording each call as a
 * command. Every method follows one order: create the command, let its strategy update the queue
 * with beforeApply, stop if no view is attached, otherwise call each attached view directly, then
 * call afterApply. The queued commands are what get replayed to a view that attaches later, so a
 * call made while no view is present is not lost.
 */
package ru.zenrenix.www.addcategorymessage.presentation

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.zenrenix.www.addcategorymessage.domain.AddCategoryMessageState
import ru.zenrenix.www.addcategorymessage.domain.Driver
import ru.zenrenix.www.addcategorymessage.presentation.adapter.AddCategoryMessageItem

class `AddCategoryMessageView$$State` : MvpViewState<AddCategoryMessageView>(), AddCategoryMessageView {

    override fun renderList(list: List<AddCategoryMessageItem>) {
        val command =
            RenderListCommand(
                list
            )
        // beforeApply runs even with no views, so the command is queued under its strategy before
        // the early return.
        this.viewCommands.beforeApply(command)

        // With no view attached, the command waits in the queue and afterApply is skipped, so a
        // one-execution command stays pending until a view attaches and receives it.
        if (hasNotView()) {
            return
        }

        for (view in this.views) {
            view.renderList(list)
        }

        // For AddToEndSingleStrategy the command stays queued after delivery, so a recreated view
        // gets the latest list again.
        this.viewCommands.afterApply(command)
    }

    override fun renderAddDialogEnabled(isEnabled: Boolean) {
        val command =
            RenderAddDialogEnabledCommand(
                isEnabled
            )
        this.viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in this.views) {
            view.renderAddDialogEnabled(isEnabled)
        }

        this.viewCommands.afterApply(command)
    }

    override fun showChatOperators() {
        val command =
            ShowChatOperatorsCommand()
        this.viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in this.views) {
            view.showChatOperators()
        }

        // OneExecutionStateStrategy removes the command here once the views have run it, so
        // navigation is not repeated when a view reattaches.
        this.viewCommands.afterApply(command)
    }

    override fun showChatDrivers() {
        val command =
            ShowChatDriversCommand()
        this.viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in this.views) {
            view.showChatDrivers()
        }

        this.viewCommands.afterApply(command)
    }

    override fun showChatDriver(driver: Driver) {
        val command =
            ShowChatDriverCommand(
                driver
            )
        this.viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in this.views) {
            view.showChatDriver(driver)
        }

        this.viewCommands.afterApply(command)
    }

    override fun finishActivity() {
        val command =
            FinishActivityCommand()
        this.viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in this.views) {
            view.finishActivity()
        }

        this.viewCommands.afterApply(command)
    }

    override fun setState(state: AddCategoryMessageState) {
        val command =
            SetStateCommand(
                state
            )
        this.viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in this.views) {
            view.setState(state)
        }

        this.viewCommands.afterApply(command)
    }

    /**
     * This is the queued form of renderList; with AddToEndSingleStrategy a newer renderList
     * command replaces the older queued one instead of piling up.
     */
    inner class RenderListCommand(
        val list: List<AddCategoryMessageItem>
    ) : ViewCommand<AddCategoryMessageView>("renderList", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AddCategoryMessageView) {
            view.renderList(this.list)
        }
    }

    inner class RenderAddDialogEnabledCommand(
        val isEnabled: Boolean
    ) : ViewCommand<AddCategoryMessageView>("renderAddDialogEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AddCategoryMessageView) {
            view.renderAddDialogEnabled(this.isEnabled)
        }
    }

    /**
     * It carries no data; its OneExecutionStateStrategy keeps it only until one delivery.
     */
    inner class ShowChatOperatorsCommand :
        ViewCommand<AddCategoryMessageView>("showChatOperators", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AddCategoryMessageView) {
            view.showChatOperators()
        }
    }

    inner class ShowChatDriversCommand :
        ViewCommand<AddCategoryMessageView>("showChatDrivers", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AddCategoryMessageView) {
            view.showChatDrivers()
        }
    }

    /**
     * It holds the Driver from the presenter's lookup so the chat can still be opened if the view
     * attaches after the result arrives.
     */
    inner class ShowChatDriverCommand(
        val driver: Driver
    ) : ViewCommand<AddCategoryMessageView>("showChatDriver", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AddCategoryMessageView) {
            view.showChatDriver(this.driver)
        }
    }

    inner class FinishActivityCommand :
        ViewCommand<AddCategoryMessageView>("finishActivity", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AddCategoryMessageView) {
            view.finishActivity()
        }
    }

    /**
     * setState comes from BaseView; here it is also single-instance, so only the latest state is
     * replayed.
     */
    inner class SetStateCommand(
        val state: AddCategoryMessageState
    ) : ViewCommand<AddCategoryMessageView>("setState", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AddCategoryMessageView) {
            view.setState(this.state)
        }
    }
}
