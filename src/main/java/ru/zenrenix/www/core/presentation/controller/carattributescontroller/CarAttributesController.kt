/*
 * Keeps the locally stored car attribute values for a driver and vehicle in step with the
 * attribute templates pushed from the network. On create it subscribes to three network streams.
 * One caches the latest templates and marks them as received, and one records whether attributes
 * should be shown after going online. The third reacts to each car id: it reads the current user's
 * id on the main thread, then on an io thread compares the stored values with the templates,
 * inserting missing ones and deleting stale ones. Each subscription is handed to disposeOnDestroy.
 */
package ru.zenrenix.www.core.presentation.controller.carattributescontroller

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import ru.zenrenix.www.Network.Network
import ru.zenrenix.www.Storage.Attributes.GlobalAttribute
import ru.zenrenix.www.carattribute.data.toCarAttributeEntity
import ru.zenrenix.www.core.data.database.dao.CarAttributeValuesDao
import ru.zenrenix.www.core.data.database.entity.CarAttributeEntity
import ru.zenrenix.www.core.data.network.CarAttributesNetwork
import ru.zenrenix.www.core.data.usersource.UserSource
import ru.zenrenix.www.core.domain.LogUtils
import ru.zenrenix.www.core.presentation.controller.ServiceController

class CarAttributesController @Inject constructor(
    network: Network,
    private val carAttributesDao: CarAttributeValuesDao,
    private val userSource: UserSource,
) : ServiceController() {

    private val carAttributesNetwork: CarAttributesNetwork = network.carAttributesNetwork

    private var carAttributesTemplates: List<GlobalAttribute> = listOf()
    get() = field

    /**
     * Marked volatile because the template stream writes it, while handleCarAttributes reads it on
     * an io thread.
     */
    @Volatile
    private var carAttributesTemplatesReceived = false

    private var driverId = 0L

    private var needShowCarAttributesAfterStartShift = false

    override fun onCreate() {
        disposeOnDestroy(
            carAttributesNetwork.observeCarAttributes()
                .flatMapCompletable { carAttributesTemplates  ->
                    Completable.fromAction {
                        this.carAttributesTemplates = carAttributesTemplates
                        this.carAttributesTemplatesReceived = true
                    }
                }
                .subscribeBy(onError = { LogUtils.error(it) }),

            carAttributesNetwork.observeAttributesBeforeShift()
                .flatMapCompletable { response ->
                    Completable.fromAction {
                        this.needShowCarAttributesAfterStartShift = response.needShowAttributeAfterOnline
                    }
                }
                .subscribeBy({ LogUtils.error(it) }),

            observeCarId().subscribeBy(onError =  { LogUtils.error(it) })
        )
    }

    /**
     * The user id is stored in driverId on the main thread before the switch to io, and the value
     * stored last is passed into the sync. The result only completes or errors and never emits
     * items.
     */
    private fun observeCarId(): Observable<Int> {
        return carAttributesNetwork.observeCarId()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { driverId = userSource.user.id }
            .observeOn(Schedulers.io())
            .flatMapCompletable { vehicleId -> handleCarAttributes(vehicleId, driverId) }
            .toObservable()
    }

    private fun handleCarAttributes(vehicleId: Int, driverId: Long): Completable {
        return Completable.fromAction {
            // A car id that is zero or negative, or one that arrives before the first template
            // list, is dropped without retry; only a later car id starts a sync.
            if (vehicleId <= 0 || !carAttributesTemplatesReceived) return@fromAction

            // Locking on the dao keeps two car ids from both reading the stored values and then
            // inserting the same missing attributes.
            synchronized(carAttributesDao) {
                val carAttributesValues: List<CarAttributeEntity> =
                    carAttributesDao.getCarAttributesValues(driverId, vehicleId)

                insertCarAttributes(
                    carId = vehicleId,
                    driverId = driverId,
                    responseList = carAttributesTemplates,
                    entityList = carAttributesValues
                )

                deleteCarAttributes(
                    responseList = carAttributesTemplates,
                    entityList = carAttributesValues
                )
            }
        }
    }

    private fun insertCarAttributes(
        carId: Int,
        driverId: Long,
        responseList: List<GlobalAttribute>,
        entityList: List<CarAttributeEntity>
    ) {
        // Example: with template ids 1, 2, 3 and stored attribute ids 2, 4, entities for 1 and 3
        // are built for this driver and car.
        val carAttributesForInsert = responseList
            .filter { globalAttribute ->
                entityList.none { it.attributeId == globalAttribute.id }
            }
            .map { globalAttribute ->
                globalAttribute.toCarAttributeEntity(
                    driverId,
                    carId
                )
            }

        // When every template already has a stored value, the dao is not called.
        if (carAttributesForInsert.isNotEmpty()) {
            carAttributesDao.insert(carAttributesForInsert)
        }
    }

    private fun deleteCarAttributes(
        responseList: List<GlobalAttribute>,
        entityList: List<CarAttributeEntity>
    ) {
        // Same example: stored 4 has no template and is removed. Because entityList is the
        // snapshot read before inserting, rows added just before are never candidates here.
        val carAttributesForDelete = entityList.filter { carAttributeEntity ->
            responseList.none {
                it.id == carAttributeEntity.attributeId
            }
        }

        if (carAttributesForDelete.isNotEmpty()) {
            carAttributesDao.delete(carAttributesForDelete)
        }
    }
}
