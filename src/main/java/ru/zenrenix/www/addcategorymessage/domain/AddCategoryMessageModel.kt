/*
 * Implements the interactor: the category list depends on a repository permission flag, name edits
 * toggle isAddCategoryEnabled, and driver lookup passes straight to the repository.
 */
package ru.zenrenix.www.addcategorymessage.domain

import io.reactivex.Single
import javax.inject.Inject
import ru.zenrenix.www.addcategorymessage.data.AddCategoryMessageRepository
import ru.zenrenix.www.core.domain.BaseModel

class AddCategoryMessageModel @Inject constructor(
    private val repository: AddCategoryMessageRepository
) : BaseModel<AddCategoryMessageState>(AddCategoryMessageState()), AddCategoryMessageInteractor {

    /**
     * Operators is always first; with the permission off the result is just [Operators].
     */
    override fun getCategoryMessages(): List<AddCategoryMessageKind> {
        return if (repository.isCanSendMessageToDrivers()) {
            listOf(AddCategoryMessageKind.Operators, AddCategoryMessageKind.Drivers)
        } else {
            listOf(AddCategoryMessageKind.Operators)
        }
    }

    override fun driverNameChanged(driverName: String) {
        // copy keeps any other state fields; "abc" enables, while "" or only spaces disables.
        updateState(state.copy(isAddCategoryEnabled = driverName.isNotBlank()))
    }

    override fun getDriver(driverName: String): Single<Driver> {
        return repository.getDriver(driverName)
    }
}
