/*
 * Adapts the shared Network object to the poll network source by keeping its pollsNetwork and
 * delegating both operations to it.
 */
package ru.zenrenix.www.activepoll.data.networksource

import io.reactivex.Completable
import io.reactivex.Observable
import javax.inject.Inject
import ru.zenrenix.www.Network.Network
import ru.zenrenix.www.activepoll.domain.ActivePoll
import ru.zenrenix.www.activepoll.domain.PollAnswer
import ru.zenrenix.www.core.data.network.PollsNetwork

class ActivePollNetworkSourceImpl @Inject constructor(network: Network): ActivePollNetworkSource {

    private val activePollNetwork: PollsNetwork = network.pollsNetwork

    override fun sendPollAnswer(answer: PollAnswer): Completable {
        // The send runs only when the Completable is subscribed, and an exception thrown by it
        // becomes onError.
        return Completable.fromAction {
            activePollNetwork.sendPollAnswer(answer)
        }
    }

    override fun getActivePolls(): Observable<List<ActivePoll>> {
        return activePollNetwork.observeActivePolls()
    }
}
