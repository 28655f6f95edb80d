/*
 * Function object returning TMApiService.create() each time it is invoked.
 */
package ru.zenrenix.www.Storage.Candidate

import ru.zenrenix.www.Retrofit.TMApiService

internal object CandidateTmApiServiceInitializer : () -> TMApiService {
    override fun invoke(): TMApiService {
        return TMApiService.create()
    }
}
