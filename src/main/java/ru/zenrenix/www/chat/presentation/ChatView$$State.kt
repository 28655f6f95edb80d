/*
 * Records every call the presenter makes on the chat view so Moxy can replay it to views that
 * attach later. Each method wraps its arguments in a command, gives it to viewCommands so its
 * strategy can update the queue, and then forwards the call to each attached view. The inner
 * command classes hold the arguments and repeat the call through apply when the queue is replayed.
 * Every method runs the same steps: beforeApply, a check for a view, the forward, then afterApply.
 */
package ru.zenrenix.www.chat.presentation

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.zenrenix.www.chat.domain.ChatState
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem

// Moxy resolves the view state of ChatView by this class name
class `ChatView$$State` : MvpViewState<ChatView>(), ChatView {

    override fun renderList(list: List<BaseListItem>) {
        val command = RenderListCommand(list)
        // beforeApply lets the command's strategy change the queue first. For AddToEndSingle, any
        // earlier renderList command is dropped and this one is appended, so only the latest list
        // is replayed.
        viewCommands.beforeApply(command)

        // With no view attached the method returns here and afterApply is skipped. The command
        // stays queued and is applied when a view attaches.
        if (hasNotView()) return
        views.forEach { it.renderList(list) }

        viewCommands.afterApply(command)
    }

    override fun clearEditMessageText() {
        val command = ClearEditMessageTextCommand()
        viewCommands.beforeApply(command)

        // Returning early keeps this one-execution command queued, so the text is still cleared
        // once, on whichever view attaches next.
        if (hasNotView()) return
        views.forEach { it.clearEditMessageText() }

        // OneExecutionStateStrategy removes the command here, so a view that attaches later does
        // not clear the text again.
        viewCommands.afterApply(command)
    }

    override fun switchActionMode(isSelectMode: Boolean) {
        val command = SwitchActionModeCommand(isSelectMode)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { it.switchActionMode(isSelectMode) }

        viewCommands.afterApply(command)
    }

    override fun renderSelectCount(count: Int) {
        val command = RenderSelectCountCommand(count)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { it.renderSelectCount(count) }

        viewCommands.afterApply(command)
    }

    override fun renderMessagePanelVisibility(isVisible: Boolean) {
        val command = RenderMessagePanelVisibilityCommand(isVisible)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { it.renderMessagePanelVisibility(isVisible) }

        viewCommands.afterApply(command)
    }

    override fun renderMuteIcon(isMute: Boolean) {
        val command = RenderMuteIconCommand(isMute)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { it.renderMuteIcon(isMute) }

        viewCommands.afterApply(command)
    }

    override fun renderMuteVisibility(isVisible: Boolean) {
        val command = RenderMuteVisibilityCommand(isVisible)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { it.renderMuteVisibility(isVisible) }

        viewCommands.afterApply(command)
    }

    override fun setState(state: ChatState) {
        val command = SetStateCommand(state)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { it.setState(state) }

        viewCommands.afterApply(command)
    }

    /**
     * The string tag is what AddToEndSingleStrategy matches when it replaces an older command.
     * Each class here uses its own method's name, so commands for different methods never replace
     * each other.
     */
    inner class RenderListCommand internal constructor(@JvmField val list: List<BaseListItem>) :
            ViewCommand<ChatView>("renderList", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ChatView) {
            view.renderList(list)
        }
    }

    inner class ClearEditMessageTextCommand internal constructor() :
            ViewCommand<ChatView>("clearEditMessageText", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ChatView) {
            view.clearEditMessageText()
        }
    }

    /**
     * Select mode and the selected count sit under separate tags, so a reattached view gets the
     * latest value of each, in queue order.
     */
    inner class SwitchActionModeCommand internal constructor(@JvmField val isSelectMode: Boolean) :
            ViewCommand<ChatView>("switchActionMode", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ChatView) {
            view.switchActionMode(isSelectMode)
        }
    }

    inner class RenderSelectCountCommand internal constructor(@JvmField val count: Int) :
            ViewCommand<ChatView>("renderSelectCount", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ChatView) {
            view.renderSelectCount(count)
        }
    }

    inner class RenderMessagePanelVisibilityCommand internal constructor(@JvmField val isVisible: Boolean) :
            ViewCommand<ChatView>("renderMessagePanelVisibility", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ChatView) {
            view.renderMessagePanelVisibility(isVisible)
        }
    }

    inner class RenderMuteIconCommand internal constructor(@JvmField val isMute: Boolean) :
            ViewCommand<ChatView>("renderMuteIcon", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ChatView) {
            view.renderMuteIcon(isMute)
        }
    }

    inner class RenderMuteVisibilityCommand internal constructor(@JvmField val isVisible: Boolean) :
            ViewCommand<ChatView>("renderMuteVisibility", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ChatView) {
            view.renderMuteVisibility(isVisible)
        }
    }

    /**
     * Only the newest ChatState survives in the queue, because an older setState command is
     * dropped whenever a new one is queued.
     */
    inner class SetStateCommand internal constructor(@JvmField val state: ChatState) :
            ViewCommand<ChatView>("setState", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ChatView) {
            view.setState(state)
        }
    }

}
