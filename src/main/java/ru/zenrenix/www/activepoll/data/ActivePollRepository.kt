/*
 * Contract for poll data: a stream of active polls, sending one answer, and loading a poll's text
 * and variants for display.
 */
package ru.zenrenix.www.activepoll.data

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import ru.zenrenix.www.activepoll.domain.ActivePoll
import ru.zenrenix.www.activepoll.domain.PollAnswer
import ru.zenrenix.www.activepoll.domain.PollState

interface ActivePollRepository {

    fun getCloseActivePoll(): Observable<List<ActivePoll>>

    fun sendPollAnswer(answer: PollAnswer): Completable

    fun getPoll(activePoll: ActivePoll): Single<PollState>
}
