/*
 * Drives the active poll screen. On first attach it starts the interactor's close-poll stream and
 * maps two slices of ActivePollState to view calls, while user actions are passed on to the
 * interactor. Every subscription goes through disposeOnDestroy, and errors are only logged.
 */
package ru.zenrenix.www.activepoll.presentation

import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import moxy.InjectViewState
import ru.zenrenix.www.activepoll.data.toPollItem
import ru.zenrenix.www.activepoll.domain.ActivePollInteractor
import ru.zenrenix.www.activepoll.domain.ActivePollState
import ru.zenrenix.www.activepoll.domain.PollState
import ru.zenrenix.www.activepoll.presentation.adapter.PollItem
import ru.zenrenix.www.core.domain.LogUtils
import ru.zenrenix.www.core.presentation.BasePresenter

@InjectViewState
class ActivePollPresenter @Inject constructor(
    interactor: ActivePollInteractor
) : BasePresenter<ActivePollState, ActivePollView, ActivePollInteractor>(interactor) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        disposeOnDestroy(
            interactor.getCloseActivePoll()
                .subscribeBy(onError = LogUtils::error)
        )

        // TM no longer lists the poll as active: it is closed without an answer
        mapStateToRender(ActivePollState::forceClosePoll) { isClosed: Boolean ->
            if (isClosed) viewState.finishActivity()
        }

        // Each poll value handed over by mapStateToRender redraws the texts, the variant list and
        // the send button together.
        mapStateToRender(ActivePollState::poll) { poll: PollState ->
            viewState.renderTextViews(poll.name, poll.message)
            // A variant is marked chosen when its code equals poll.code: with poll.code 3 and
            // variants 1, 2 and 3, only the third is marked.
            viewState.renderPollsList(poll.listVariants.map { it.toPollItem(it.code == poll.code) }, poll.code, poll.comment)
            // With poll.code 0 the send button is disabled; any other code enables it.
            viewState.renderSendPollAnswerButton(poll.code != 0)
        }
    }

    /**
     * Passes the poll identifiers and the chosen variant with its comment to the interactor;
     * nothing is rendered from the result, and failures are only logged.
     */
    fun getPollType(id: Int, pollTypeId: Int, variantCode: Int, variantComment: String) {
        disposeOnDestroy(
            interactor.getPollType(id, pollTypeId, variantCode, variantComment)
                .subscribeBy(onError = LogUtils::error)
        )
    }

    fun onItemClick(item: PollItem) {
        // Every clicked variant is selected first; only variants with enableComment also open the
        // comment dialog.
        interactor.onEditPollState(item.code)
        if (item.enableComment) {
            viewState.showCommentEditDialog(item)
        }
    }

    fun onEditPollVariant(code: Int, comment: String) {
        interactor.onEditPollState(code, comment)
    }

    /**
     * The screen closes only when sending completes; on error it stays open and the failure is
     * only logged.
     */
    fun sendPollAnswer() {
        disposeOnDestroy(
            interactor.sendPollAnswer()
                .subscribeBy(onError = LogUtils::error, onComplete = viewState::finishActivity)
        )
    }
}
