/*
 * Network contract used by the repository: send one poll answer and observe the current list of
 * active polls.
 */
package ru.zenrenix.www.activepoll.data.networksource

import io.reactivex.Completable
import io.reactivex.Observable
import ru.zenrenix.www.activepoll.domain.ActivePoll
import ru.zenrenix.www.activepoll.domain.PollAnswer

interface ActivePollNetworkSource {

    fun sendPollAnswer(answer: PollAnswer): Completable
    fun getActivePolls(): Observable<List<ActivePoll>>

}
