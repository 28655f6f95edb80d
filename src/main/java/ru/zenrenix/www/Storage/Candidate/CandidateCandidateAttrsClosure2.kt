package ru.zenrenix.www.Storage.Candidate

internal object CandidateCandidateAttrsClosure2 : () -> CandidateAttrs {

    override fun invoke(): CandidateAttrs {
        return CandidateAttrs()
    }

}
