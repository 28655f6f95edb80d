/*
 * Feeds the interactor's state to the view: on first attach it registers, via mapStateToRender, a
 * render of the application id and version code, and only then asks the interactor to load them.
 */
package ru.zenrenix.www.aboutapplication.presentation

import javax.inject.Inject
import moxy.InjectViewState
import ru.zenrenix.www.aboutapplication.domain.AboutApplicationInteractor
import ru.zenrenix.www.aboutapplication.domain.AboutApplicationState
import ru.zenrenix.www.core.presentation.BasePresenter

@InjectViewState
class AboutApplicationPresenter @Inject constructor(
    interactor: AboutApplicationInteractor
) : BasePresenter<AboutApplicationState, AboutApplicationView, AboutApplicationInteractor>(interactor) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        mapStateToRender({ it }) { viewState.renderApplicationInfo(it.applicationId, it.versionCode) }

        interactor.loadApplicationInfo()
    }
}
