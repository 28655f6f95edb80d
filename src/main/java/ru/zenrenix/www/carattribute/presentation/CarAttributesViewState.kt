/*
 * Records Moxy view commands for CarAttributesView and forwards them to attached views. Each
 * method wraps its arguments in a command and passes it to viewCommands.beforeApply, where its
 * strategy queues it. It then stops if no view is attached, leaving the command queued for later.
 * Otherwise it calls every attached view and then afterApply. The inner command classes hold the
 * arguments and replay them through apply, and their tag strings let a strategy match commands of
 * the same kind.
 */
package ru.zenrenix.www.carattribute.presentation

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.zenrenix.www.carattribute.domain.CarAttributesState
import ru.zenrenix.www.carattribute.presentation.adapter.CarAttributesEditTextItem
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem

class `CarAttributesView$$State` : MvpViewState<CarAttributesView>(), CarAttributesView {

    override fun renderAttributeList(attributeList: List<BaseListItem>) {
        val command = RenderAttributeListCommand(attributeList)
        // beforeApply must run before the view check, so the command is queued even when no view
        // is attached and can be replayed on attach.
        viewCommands.beforeApply(command)

        // Returning here also skips afterApply, so a one-shot command stays queued until a view
        // attaches and receives it.
        if (hasNotView()) return

        views.forEach { it.renderAttributeList(attributeList) }

        // For OneExecution commands the strategy removes the command here, so it is not shown
        // again. AddToEndSingle commands stay queued.
        viewCommands.afterApply(command)
    }

    override fun showEditDialog(item: CarAttributesEditTextItem) {
        val command = ShowEditDialogCommand(item)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showEditDialog(item) }

        viewCommands.afterApply(command)
    }

    override fun showIncrementEditDialog(item: CarAttributesEditTextItem) {
        val command = ShowIncrementEditDialogCommand(item)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showIncrementEditDialog(item) }

        viewCommands.afterApply(command)
    }

    override fun finishActivity() {
        val command = FinishActivityCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.finishActivity() }

        viewCommands.afterApply(command)
    }

    /**
     * setState comes from BaseView and uses AddToEndSingle, so only the newest state is kept for
     * replay.
     */
    override fun setState(state: CarAttributesState) {
        val command = SetStateCommand(state)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setState(state) }

        viewCommands.afterApply(command)
    }

    /**
     * The "setState" tag lets AddToEndSingleStrategy drop any earlier state command before adding
     * this one.
     */
    inner class SetStateCommand(val state: CarAttributesState) : ViewCommand<CarAttributesView>("setState", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CarAttributesView) {
            view.setState(state)
        }
    }

    inner class FinishActivityCommand : ViewCommand<CarAttributesView>("finishActivity", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CarAttributesView) {
            view.finishActivity()
        }
    }

    inner class ShowIncrementEditDialogCommand(val item: CarAttributesEditTextItem) : ViewCommand<CarAttributesView>("showIncrementEditDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CarAttributesView) {
            view.showIncrementEditDialog(item)
        }
    }

    inner class ShowEditDialogCommand(val item: CarAttributesEditTextItem) : ViewCommand<CarAttributesView>("showEditDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CarAttributesView) {
            view.showEditDialog(item)
        }
    }

    /**
     * Keeps the list it was given; a view that attaches later receives the last list rendered.
     */
    inner class RenderAttributeListCommand(val attributeList: List<BaseListItem>) : ViewCommand<CarAttributesView>("renderAttributeList", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CarAttributesView) {
            view.renderAttributeList(attributeList)
        }
    }
}
