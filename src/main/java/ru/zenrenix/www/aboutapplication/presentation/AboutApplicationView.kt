/*
 * View contract for the about screen; AddToEndSingle keeps only the latest info render for replay
 * to a re-attached view.
 */
package ru.zenrenix.www.aboutapplication.presentation

import moxy.viewstate.strategy.alias.AddToEndSingle
import ru.zenrenix.www.aboutapplication.domain.AboutApplicationState
import ru.zenrenix.www.core.presentation.BaseView

interface AboutApplicationView : BaseView<AboutApplicationState> {

    @AddToEndSingle
    fun renderApplicationInfo(applicationId: String, versionCode: Int)
}
