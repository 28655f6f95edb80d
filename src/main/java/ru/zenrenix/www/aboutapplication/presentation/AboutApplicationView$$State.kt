/*
 * Moxy view state for the about screen: each view call becomes a command that is recorded before
 * delivery, so a view attached later gets it replayed. Both commands use AddToEndSingleStrategy,
 * which keeps only the latest call of each name.
 */
package ru.zenrenix.www.aboutapplication.presentation

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.zenrenix.www.aboutapplication.domain.AboutApplicationState

class `AboutApplicationView$$State` : MvpViewState<AboutApplicationView>(), AboutApplicationView {

    override fun renderApplicationInfo(applicationId: String, versionCode: Int) {
        val command = RenderApplicationInfoCommand(applicationId, versionCode)
        viewCommands.beforeApply(command)

        // With no view attached the call ends here, but the command stays recorded for replay on
        // the next attach.
        if (hasNotView()) return

        // Every attached view receives the call, then afterApply lets the strategy update the
        // stored commands.
        views.forEach { it.renderApplicationInfo(applicationId, versionCode) }

        viewCommands.afterApply(command)
    }

    inner class RenderApplicationInfoCommand(val applicationId: String, val versionCode: Int) :
        ViewCommand<AboutApplicationView>("renderApplicationInfo", AddToEndSingleStrategy::class.java) {

        override fun apply(view: AboutApplicationView) {
            view.renderApplicationInfo(applicationId, versionCode)
        }
    }

    override fun setState(state: AboutApplicationState) {
        val command = SetStateCommand(state)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setState(state) }

        viewCommands.afterApply(command)
    }

    inner class SetStateCommand(val state: AboutApplicationState) :
        ViewCommand<AboutApplicationView>("setState", AddToEndSingleStrategy::class.java) {

        override fun apply(view: AboutApplicationView) {
            view.setState(state)
        }
    }
}
