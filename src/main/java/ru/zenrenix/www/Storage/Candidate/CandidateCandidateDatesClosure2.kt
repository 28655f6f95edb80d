package ru.zenrenix.www.Storage.Candidate

internal object CandidateCandidateDatesClosure2 : () -> CandidateDates {

    override fun invoke(): CandidateDates {
        return CandidateDates()
    }

}
