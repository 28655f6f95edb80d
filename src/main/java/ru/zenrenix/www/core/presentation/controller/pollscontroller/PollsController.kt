/*
 * Keeps the local poll-type tables in step with the server through two network streams subscribed
 * in onCreate. The version stream compares each remote version with the stored "PollTypes"
 * version, saves a changed one, and on the main thread asks the server for poll types. The
 * poll-type stream takes each received list and inserts the types, deletes stored types the list
 * lacks, and inserts their variants. Each DAO is used inside a synchronized block on that DAO.
 */
package ru.zenrenix.www.core.presentation.controller.pollscontroller

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import ru.zenrenix.www.Network.Network
import ru.zenrenix.www.core.data.database.dao.PollTypesDao
import ru.zenrenix.www.core.data.database.dao.PollVariantsDao
import ru.zenrenix.www.core.data.database.dao.TableVersionDao
import ru.zenrenix.www.core.data.database.entity.PollTypeEntity
import ru.zenrenix.www.core.data.database.entity.TableVersionEntity
import ru.zenrenix.www.core.data.network.response.PollTypeResponse
import ru.zenrenix.www.core.domain.LogUtils
import ru.zenrenix.www.core.presentation.controller.ServiceController

class PollsController @Inject constructor(
    network: Network,
    private val pollTypesDao: PollTypesDao,
    private val tableVersionDao: TableVersionDao,
    private val pollVariantsDao: PollVariantsDao
) : ServiceController() {

    private val pollsNetwork = network.pollsNetwork

    /**
     * Both subscriptions only log errors, and any error ends that stream because
     * flatMapCompletable and flatMapSingle pass errors downstream.
     */
    override fun onCreate() {
        disposeOnDestroy(
            observePollTypes().subscribeBy(onError = LogUtils::error),
            observePollTypesVersion().subscribeBy(onError = LogUtils::error)
        )
    }

    private fun observePollTypes(): Observable<List<PollTypeResponse>> {
        return pollsNetwork
            .observePollTypes()
            .flatMapCompletable(::handlePollTypes)
            .toObservable()
    }

    private fun handlePollTypes(pollTypesResponse: List<PollTypeResponse>): Completable {
        return Completable.fromAction {
            // The stored list is read before the insert, so deletion compares against the rows
            // that existed before this update.
            synchronized(pollTypesDao) {
                val foundPollTypeList = pollTypesDao.getPollTypes()

                insertPollTypes(pollTypesResponse)
                deletePollTypes(pollTypesResponse, foundPollTypeList)
            }

            // Each variant gets its poll type's server id as pollId, the same value stored as that
            // type's remoteId.
            synchronized(pollVariantsDao) {
                insertPollVariants(pollTypesResponse)
            }
        }
    }

    private fun observePollTypesVersion(): Observable<Int> {
        return pollsNetwork
            .observePollTypesVersion()
            .flatMapSingle(::handlePollTypesVersion)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable { needGetPollTypes ->
                Completable.fromAction {
                    // The observeOn above makes this request run on the Android main thread, and
                    // an unchanged version sends nothing.
                    if (needGetPollTypes) {
                        pollsNetwork.sendGetPollTypes()
                    }
                }
            }
            .toObservable()
    }

    /**
     * The read and the write of the version row happen under one lock on tableVersionDao, so other
     * holders of that lock cannot interleave between them.
     */
    private fun handlePollTypesVersion(remoteVersion: Int): Single<Boolean> {
        return Single.fromCallable {
            synchronized(tableVersionDao) {
                val foundVersion =
                    tableVersionDao.getTableVersionInstance("PollTypes")

                // For example, stored 3 and remote 4 writes a PollTypes row with version 4 and
                // returns true, while equal values write nothing and return false.
                if (foundVersion != remoteVersion) {
                    val tableVersionEntity = TableVersionEntity(
                        name = "PollTypes",
                        version = remoteVersion
                    )

                    tableVersionDao.insert(tableVersionEntity)
                }

                // Нужно ли получать данные от сервера
                return@fromCallable foundVersion != remoteVersion
            }
        }
    }

    private fun insertPollTypes(responseList: List<PollTypeResponse>) {
        val pollTypesEntityList = responseList.map { it.toPollTypeEntity() }

        // An empty response skips the insert.
        if (pollTypesEntityList.isNotEmpty()) {
            pollTypesDao.insert(pollTypesEntityList)
        }
    }

    private fun deletePollTypes(
        responseList: List<PollTypeResponse>,
        entityList: List<PollTypeEntity>
    ) {
        // Keeps stored entities whose remoteId matches no response id, so stored 1,2,3 against
        // response 2,3,4 deletes only 1. An empty response makes all() true for every entity, so
        // every stored type is deleted.
        val recordsToDeleteList = entityList.filter { entity ->
            responseList.all { it.id != entity.remoteId }
        }

        if (recordsToDeleteList.isNotEmpty()) {
            pollTypesDao.delete(recordsToDeleteList)
        }
    }

    private fun insertPollVariants(responsePollTypes: List<PollTypeResponse>) {
        val pollVariantsEntityGroupList = responsePollTypes.map { responsePollTypeItem ->
            responsePollTypeItem.variantList.map { responsePollVariantItem ->
                return@map responsePollVariantItem.toPollVariantEntity(responsePollTypeItem.id)
            }
        }

        // One insert call is made per poll type, including types whose variantList is empty.
        pollVariantsEntityGroupList.forEach { pollVariantsEntityGroup ->
            pollVariantsDao.insert(pollVariantsEntityGroup)
        }
    }
}
