/*
 * A no-argument factory that returns a new default DriverCandidate on each call.
 */
package ru.zenrenix.www.Storage.Candidate

internal object CandidateCandidateInitializer : () -> DriverCandidate {

    override fun invoke(): DriverCandidate {
        return DriverCandidate()
    }

}
