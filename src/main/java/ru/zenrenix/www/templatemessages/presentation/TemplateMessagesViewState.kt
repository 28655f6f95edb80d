/*
 * Stands between the presenter and attached TemplateMessagesView instances, recording each call as
 * a ViewCommand and forwarding it to every attached view. Each method keeps the same order: build
 * the command, pass it to viewCommands.beforeApply so the queue holds it by its strategy, return
 * if no view is attached, call each view, then viewCommands.afterApply. Queued commands are what
 * Moxy applies, through each command's apply, to a view when it attaches. Render and setState
 * commands use AddToEndSingleStrategy, while dialog and finish commands use
 * OneExecutionStateStrategy.
 */
package ru.zenrenix.www.templatemessages.presentation

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.zenrenix.www.templatemessages.domain.TemplateMessagesState
import ru.zenrenix.www.templatemessages.presentation.adapter.TemplateMessageItem

class `TemplateMessagesView$$State` : MvpViewState<TemplateMessagesView>(), TemplateMessagesView {

    override fun renderList(list: List<TemplateMessageItem>) {
        val command = RenderListCommand(list)
        // beforeApply runs before the view check so the command is queued even with no view
        // attached, and under AddToEndSingleStrategy an earlier renderList command is dropped,
        // e.g. two calls while detached leave only the second to replay.
        viewCommands.beforeApply(command)

        // Returning here skips afterApply, so the queued command waits to be applied when a view
        // attaches.
        if (hasNotView()) {
            return
        }

        this.views.forEach { it.renderList(list) }

        // afterApply lets the strategy adjust the queue once views have the call, and an
        // AddToEndSingleStrategy command stays queued for replay.
        viewCommands.afterApply(command)
    }

    override fun renderEmptyTemplatesVisibility(isVisible: Boolean) {
        // The same queue-then-forward order as renderList, so only the latest visibility flag
        // survives for a later view.
        val command = RenderEmptyTemplatesVisibilityCommand(isVisible)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        this.views.forEach { it.renderEmptyTemplatesVisibility(isVisible) }

        viewCommands.afterApply(command)
    }

    override fun renderProgressBarVisibility(isVisible: Boolean) {
        val command = RenderProgressBarVisibilityCommand(isVisible)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        this.views.forEach { it.renderProgressBarVisibility(isVisible) }

        viewCommands.afterApply(command)
    }

    override fun showEditTemplateDialog(item: TemplateMessageItem) {
        // Under OneExecutionStateStrategy the dialog command is queued here and removed once
        // applied, so a reattached view does not reopen it.
        val command = ShowEditTemplateDialogCommand(item)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        this.views.forEach { it.showEditTemplateDialog(item) }

        viewCommands.afterApply(command)
    }

    override fun showDeleteTemplateDialog(item: TemplateMessageItem) {
        val command = ShowDeleteTemplateDialogCommand(item)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        this.views.forEach { it.showDeleteTemplateDialog(item) }

        viewCommands.afterApply(command)
    }

    override fun finishActivity(template: String) {
        // If no view is attached the finish command stays queued and runs once on the next attach,
        // and after it is applied it is removed so it is never repeated.
        val command = FinishActivityCommand(template)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        this.views.forEach { it.finishActivity(template) }

        viewCommands.afterApply(command)
    }

    /**
     * setState comes from BaseView and is queued with AddToEndSingleStrategy, so a newly attached
     * view receives only the most recent state.
     */
    override fun setState(state: TemplateMessagesState) {
        val command = SetStateCommand(state)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        this.views.forEach { it.setState(state) }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the list so the call can be replayed later through apply with the same argument.
     */
    inner class RenderListCommand(val list: List<TemplateMessageItem>) :
        ViewCommand<TemplateMessagesView>(
            "renderList",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: TemplateMessagesView) {
            view.renderList(list)
        }
    }

    inner class RenderEmptyTemplatesVisibilityCommand(val isVisible: Boolean) :
        ViewCommand<TemplateMessagesView>(
            "renderEmptyTemplatesVisibility",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: TemplateMessagesView) {
            view.renderEmptyTemplatesVisibility(isVisible)
        }
    }

    inner class RenderProgressBarVisibilityCommand(val isVisible: Boolean) :
        ViewCommand<TemplateMessagesView>(
            "renderProgressBarVisibility",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: TemplateMessagesView) {
            view.renderProgressBarVisibility(isVisible)
        }
    }

    /**
     * Uses OneExecutionStateStrategy, unlike the render commands, so the dialog is a one-shot
     * event rather than screen state.
     */
    inner class ShowEditTemplateDialogCommand(val item: TemplateMessageItem) :
        ViewCommand<TemplateMessagesView>(
            "showEditTemplateDialog",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: TemplateMessagesView) {
            view.showEditTemplateDialog(item)
        }
    }

    inner class ShowDeleteTemplateDialogCommand(val item: TemplateMessageItem) :
        ViewCommand<TemplateMessagesView>(
            "showDeleteTemplateDialog",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: TemplateMessagesView) {
            view.showDeleteTemplateDialog(item)
        }
    }

    inner class FinishActivityCommand(val template: String) :
        ViewCommand<TemplateMessagesView>(
            "finishActivity",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: TemplateMessagesView) {
            view.finishActivity(template)
        }
    }

    /**
     * Keeps the state object given to setState and reapplies it unchanged when replayed.
     */
    inner class SetStateCommand(val state: TemplateMessagesState) :
        ViewCommand<TemplateMessagesView>(
            "setState",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: TemplateMessagesView) {
            view.setState(state)
        }
    }
}
