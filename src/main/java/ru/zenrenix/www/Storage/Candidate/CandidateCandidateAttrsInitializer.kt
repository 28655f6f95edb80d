/*
 * A no-argument factory that returns a new default CandidateAttrs on each call.
 */
package ru.zenrenix.www.Storage.Candidate

internal object CandidateCandidateAttrsInitializer : () -> CandidateAttrs {

    override fun invoke(): CandidateAttrs {
        return CandidateAttrs()
    }

}
