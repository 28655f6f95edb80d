/*
 * Reads drivers from the local DAO and the all-drivers messaging permission from ServerSettings.
 */
package ru.zenrenix.www.addcategorymessage.data

import io.reactivex.Single
import javax.inject.Inject
import ru.zenrenix.www.ServerSettings
import ru.zenrenix.www.addcategorymessage.domain.Driver
import ru.zenrenix.www.core.data.database.dao.DriverDao

class AddCategoryMessageRepositoryImpl @Inject constructor(
    private val driverDao: DriverDao
) : AddCategoryMessageRepository {

    override fun getDriver(driverName: String): Single<Driver> {
        // The DAO query runs lazily, once per subscription, on whatever scheduler subscribes; the
        // entity is then mapped to a domain Driver.
        return Single.fromCallable { driverDao.getDriverInstance(driverName) }.map { driverEntity ->
            driverEntity.toDriver()
        }
    }

    override fun isCanSendMessageToDrivers(): Boolean {
        return ServerSettings.isAllDriversMessages()
    }
}
