/*
 * Holds the about-screen state, which starts from empty defaults. loadApplicationInfo copies the
 * current state with both fields read from the repository and hands the copy to updateState.
 */
package ru.zenrenix.www.aboutapplication.domain

import javax.inject.Inject
import ru.zenrenix.www.aboutapplication.data.AboutApplicationRepository
import ru.zenrenix.www.core.domain.BaseModel

class AboutApplicationModel @Inject constructor(
    private val repository: AboutApplicationRepository
) : BaseModel<AboutApplicationState>(initialState = AboutApplicationState()), AboutApplicationInteractor {

    override fun loadApplicationInfo() {
        updateState(
            state.copy(
                applicationId = repository.getApplicationId(),
                versionCode = repository.getVersionCode()
            )
        )
    }
}
