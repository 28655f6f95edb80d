/*
 * Combines local database lookups with the network source: poll details come from the type and
 * variant DAOs, while active polls and answer sending pass straight to the network.
 */
package ru.zenrenix.www.activepoll.data

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import ru.zenrenix.www.activepoll.data.networksource.ActivePollNetworkSource
import ru.zenrenix.www.activepoll.domain.ActivePoll
import ru.zenrenix.www.activepoll.domain.PollAnswer
import ru.zenrenix.www.activepoll.domain.PollState
import ru.zenrenix.www.core.data.database.dao.PollTypesDao
import ru.zenrenix.www.core.data.database.dao.PollVariantsDao

class ActivePollRepositoryImpl @Inject constructor(
    private val pollTypesDao: PollTypesDao,
    private val pollVariantsDao: PollVariantsDao,
    private val networkSourcePoll: ActivePollNetworkSource
) : ActivePollRepository {

    override fun getPoll(activePoll: ActivePoll): Single<PollState> {
        // fromCallable defers both DAO reads until subscription; the poll type must exist locally,
        // otherwise !! throws and the Single emits that error.
        return Single.fromCallable {
            val pollType = pollTypesDao.getPollType(activePoll.pollTypeId)!!
            // Variants are looked up by the stored type's remoteId, not by activePoll.pollTypeId.
            val variants = pollVariantsDao.getPollVariants(pollType.remoteId).map {
                it.toPollVariant()
            }
            PollState(name = pollType.name, message = pollType.message, listVariants = variants)
        }

    }


    override fun sendPollAnswer(answer: PollAnswer): Completable {
        return networkSourcePoll.sendPollAnswer(answer)
    }

    override fun getCloseActivePoll(): Observable<List<ActivePoll>> {
        // Operators downstream of this receive the active-poll lists on the io scheduler.
        return networkSourcePoll.getActivePolls()
            .observeOn(Schedulers.io())
    }
}
