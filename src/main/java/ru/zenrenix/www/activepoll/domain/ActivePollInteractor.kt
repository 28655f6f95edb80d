/*
 * Poll screen operations over ActivePollState: load a poll, select or comment on a variant, send
 * the answer, and watch for forced closing.
 */
package ru.zenrenix.www.activepoll.domain

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import ru.zenrenix.www.core.domain.Interactor

interface ActivePollInteractor : Interactor<ActivePollState> {

    fun getCloseActivePoll(): Observable<List<ActivePoll>>

    fun onEditPollState(code: Int, value: String)

    fun onEditPollState(code: Int)

    fun sendPollAnswer(): Completable

    fun getPollType(id: Int, pollTypeId: Int, variantCode: Int, variantComment: String): Single<PollState>
}
