/*
 * Moxy view state for ActivePollView that sits between the presenter and any attached activity.
 * Every method wraps its arguments in a command, lets the command queue record it by its strategy,
 * then forwards the call to each attached view and tells the queue it was applied. Commands
 * recorded while no view is attached stay queued and are replayed to the next view that attaches,
 * which is how render state survives activity recreation.
 */
package ru.zenrenix.www.activepoll.presentation

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.zenrenix.www.activepoll.domain.ActivePollState
import ru.zenrenix.www.activepoll.presentation.adapter.PollItem
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem

class ActivePollViewState : MvpViewState<ActivePollView>(), ActivePollView {

    /**
     * Tag strings match the view method names; the AddToEndSingle strategy keeps one command of
     * this type, so the latest list, code and comment replace earlier ones.
     */
    class RenderPollsListCommand(val pollsList: List<BaseListItem>, val code: Int, val comment: String) : ViewCommand<ActivePollView>("renderPollsList", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ActivePollView) {
            view.renderPollsList(pollsList, code, comment)
        }
    }

    class RenderSendPollAnswerButtonCommand(val enabled: Boolean) : ViewCommand<ActivePollView>("renderSendPollAnswerButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ActivePollView) {
            view.renderSendPollAnswerButton(enabled)
        }
    }

    class RenderTextViewsCommand(val pollName: String, val pollText: String) : ViewCommand<ActivePollView>("renderTextViews", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ActivePollView) {
            view.renderTextViews(pollName, pollText)
        }
    }

    /**
     * Under OneExecutionStateStrategy the command stays queued until applied once and is then
     * removed by afterApply, so a dialog or finish requested while detached runs on the next
     * attach.
     */
    class ShowCommentEditDialogCommand(val item: PollItem) : ViewCommand<ActivePollView>("showCommentEditDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActivePollView) {
            view.showCommentEditDialog(item)
        }
    }

    class FinishActivityCommand : ViewCommand<ActivePollView>("finishActivity", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActivePollView) {
            view.finishActivity()
        }
    }

    /**
     * Replays setState from the BaseView contract with the same keep-latest rule as the render
     * commands.
     */
    class SetStateCommand(val state: ActivePollState) : ViewCommand<ActivePollView>("setState", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ActivePollView) {
            view.setState(state)
        }
    }

    override fun renderPollsList(pollsList: List<BaseListItem>, code: Int, comment: String) {
        val cmd = RenderPollsListCommand(pollsList, code, comment)
        // Recording comes first so the command is kept even when the early return below skips
        // delivery.
        viewCommands.beforeApply(cmd)

        // Example: renderSendPollAnswerButton(false) then (true) with no view attached leaves only
        // the true command, which is applied when a view attaches.
        if (hasNotView()) return

        views.forEach {
            it.renderPollsList(pollsList, code, comment)
        }

        viewCommands.afterApply(cmd)
    }

    override fun renderSendPollAnswerButton(enabled: Boolean) {
        val cmd = RenderSendPollAnswerButtonCommand(enabled)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) return

        views.forEach {
            it.renderSendPollAnswerButton(enabled)
        }

        viewCommands.afterApply(cmd)
    }

    override fun renderTextViews(pollName: String, pollText: String) {
        val cmd = RenderTextViewsCommand(pollName, pollText)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) return

        views.forEach {
            it.renderTextViews(pollName, pollText)
        }

        viewCommands.afterApply(cmd)
    }

    override fun showCommentEditDialog(item: PollItem) {
        val cmd = ShowCommentEditDialogCommand(item)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) return

        views.forEach {
            it.showCommentEditDialog(item)
        }

        viewCommands.afterApply(cmd)
    }

    override fun finishActivity() {
        val cmd = FinishActivityCommand()
        viewCommands.beforeApply(cmd)

        if (hasNotView()) return

        views.forEach {
            it.finishActivity()
        }

        viewCommands.afterApply(cmd)
    }

    override fun setState(state: ActivePollState) {
        val cmd = SetStateCommand(state)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) return

        views.forEach {
            it.setState(state)
        }

        viewCommands.afterApply(cmd)
    }

}
