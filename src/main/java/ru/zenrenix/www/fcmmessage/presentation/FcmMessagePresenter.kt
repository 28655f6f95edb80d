/*
 * Presenter for the message screen that adds nothing to the base presenter; Moxy injects its view
 * state and Dagger supplies the interactor.
 */
package ru.zenrenix.www.fcmmessage.presentation

import javax.inject.Inject

import moxy.InjectViewState

import ru.zenrenix.www.core.presentation.BasePresenter
import ru.zenrenix.www.fcmmessage.domain.FcmMessageInteractor
import ru.zenrenix.www.fcmmessage.domain.FcmMessageState

@InjectViewState
class FcmMessagePresenter @Inject constructor(
    interactor: FcmMessageInteractor
) : BasePresenter<FcmMessageState, FcmMessageView, FcmMessageInteractor>(interactor)
