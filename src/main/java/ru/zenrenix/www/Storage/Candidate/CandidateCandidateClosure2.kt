package ru.zenrenix.www.Storage.Candidate

internal object CandidateCandidateClosure2 : () -> DriverCandidate {

    override fun invoke(): DriverCandidate {
        return DriverCandidate()
    }

}
