/*
 * Holds the poll screen state and replaces it with updated copies through updateState. getPollType
 * fills poll and answer from the repository, the onEditPollState overloads keep the answer and the
 * variant list in step, and sendPollAnswer submits the current answer. getCloseActivePoll sets
 * forceClosePoll when the active polls no longer include the current one.
 */
package ru.zenrenix.www.activepoll.domain

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import ru.zenrenix.www.activepoll.data.ActivePollRepository
import ru.zenrenix.www.core.domain.BaseModel
import ru.zenrenix.www.core.domain.extensions.ioToMain

class ActivePollModel @Inject constructor(val repository: ActivePollRepository) :
    BaseModel<ActivePollState>(ActivePollState()), ActivePollInteractor {

    override fun sendPollAnswer(): Completable {
        // state.answer is read when this method is called, so edits made after the call but before
        // subscription are not sent.
        return repository.sendPollAnswer(state.answer)
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getPollType(
        id: Int,
        pollTypeId: Int,
        variantCode: Int,
        variantComment: String
    ): Single<PollState> {
        return repository.getPoll(ActivePoll(id, pollTypeId))
            .ioToMain()
            .doOnSuccess {
                // indexOf of the found variant gives its position; it is -1 when no code matches,
                // but then the branch below does nothing.
                val variantIndex = it.listVariants.indexOf(
                    it.listVariants.find { it.code == variantCode })
                // Code 0 means no variant is chosen yet, so only the poll content and pollId are
                // stored. Otherwise, e.g. code 3 at index 1, the answer takes code 3 and
                // listVariants[1] gets variantComment; an unknown code leaves the state untouched.
                if (variantCode == 0) {
                    updateState(
                        state.copy(
                            activePoll = ActivePoll(id, pollTypeId),
                            answer = state.answer.copy(pollId = id),
                            poll = state.poll.copy(
                                name = it.name,
                                message = it.message,
                                listVariants = it.listVariants,
                            )
                        )
                    )
                } else it.listVariants.find { it.code == variantCode }?.let { variant ->
                    updateState(
                        state.copy(
                            activePoll = ActivePoll(id, pollTypeId),
                            answer = state.answer.copy(pollId = id, code = variantCode, comment = variantComment),
                            poll = state.poll.copy(
                                code = variantCode,
                                name = it.name,
                                message = it.message,
                                listVariants = it.listVariants.toMutableList().apply {
                                    this[variantIndex] = variant.copy(comment = variantComment)
                                },
                            )
                        )
                    )
                }
            }
    }

    override fun onEditPollState(code: Int, value: String) {
        // Writes the comment into the answer, the poll and the matching list entry; if no variant
        // has this code, nothing changes.
        val variantIndex = state.poll.listVariants.indexOf(
            state.poll.listVariants.find { it.code == code })
        state.poll.listVariants.find { it.code == code }?.let { pollItem ->
            updateState(
                state.copy(
                    answer = state.answer.copy(code = code, comment = value),
                    poll = state.poll.copy(
                        code = code,
                        comment = value,
                        listVariants = state.poll.listVariants.toMutableList().apply {
                            this[variantIndex] = pollItem.copy(comment = value)
                        }
                    )
                )
            )
        }
    }

    override fun onEditPollState(code: Int) {
        // Selecting a variant restores the comment stored on it, or an empty one if the code is
        // absent; the list itself is unchanged.
        val comment = state.poll.listVariants.find { it.code == code }?.comment ?: ""
        updateState(
            state.copy(
                answer = state.answer.copy(code = code, comment = comment),
                poll = state.poll.copy(
                    code = code,
                    comment = comment
                )
            )
        )

    }

    // Forces the poll to close once the current poll is no longer among the active ones
    override fun getCloseActivePoll(): Observable<List<ActivePoll>> = repository.getCloseActivePoll()
        .ioToMain()
        .flatMapCompletable {
            // Each emitted list is checked against the current poll id, e.g. id 5 with [3, 5]
            // keeps the poll open, while [3] or an empty list closes it. The returned Observable
            // emits no items, only completion or error.
            Completable.fromAction {
                if (it.isNotEmpty() && it.find { activePoll -> activePoll.id == state.activePoll.id } != null) {
                    return@fromAction
                }
                updateState(state.copy(forceClosePoll = true))
            }
        }
        .toObservable()
}
