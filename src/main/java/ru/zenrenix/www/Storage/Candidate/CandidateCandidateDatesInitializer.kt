/*
 * A no-argument factory that returns a new default CandidateDates on each call.
 */
package ru.zenrenix.www.Storage.Candidate

internal object CandidateCandidateDatesInitializer : () -> CandidateDates {

    override fun invoke(): CandidateDates {
        return CandidateDates()
    }

}
