/*
 * Looks up drivers by name and reports whether all-driver messaging is allowed.
 */
package ru.zenrenix.www.addcategorymessage.data

import io.reactivex.Single
import ru.zenrenix.www.addcategorymessage.domain.Driver

interface AddCategoryMessageRepository {

    fun getDriver(driverName: String): Single<Driver>
    fun isCanSendMessageToDrivers(): Boolean
}
