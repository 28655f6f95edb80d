/*
 * Records setState calls as Moxy commands and forwards each call to every attached view, so a view
 * that attaches later still receives the latest state.
 */
package ru.zenrenix.www.fcmmessage.presentation

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

import ru.zenrenix.www.fcmmessage.domain.FcmMessageState

open class `FcmMessageView$$State` : MvpViewState<FcmMessageView>(), FcmMessageView {

    override fun setState(state: FcmMessageState) {
        SetStateCommand(state).apply {
            // Recorded before the early return, so the command is kept for replay even when no
            // view is attached.
            viewCommands.beforeApply(this)

            if (hasNotView()) return

            views.forEach { it.setState(state) }

            viewCommands.afterApply(this)
        }
    }

    inner class SetStateCommand(
        val state: FcmMessageState
    ) : ViewCommand<FcmMessageView>("setState", AddToEndSingleStrategy::class.java) {

        override fun apply(view: FcmMessageView) {
            view.setState(state)
        }
    }

}
