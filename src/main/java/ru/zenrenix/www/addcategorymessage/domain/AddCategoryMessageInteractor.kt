/*
 * Contract for offered categories, driver-name edits and asynchronous driver lookup by name,
 * exposing AddCategoryMessageState through Interactor.
 */
package ru.zenrenix.www.addcategorymessage.domain

import io.reactivex.Single
import ru.zenrenix.www.core.domain.Interactor

interface AddCategoryMessageInteractor :  Interactor<AddCategoryMessageState> {
    fun getCategoryMessages(): List<AddCategoryMessageKind>
    fun driverNameChanged(driverName: String)
    fun getDriver(driverName: String): Single<Driver>
}
