package ru.zenrenix.www.ui

import ru.zenrenix.www.ui.fragments.CandidateCarFragment

internal object CandidateInfoActCarFragmentClosure2 : () -> CandidateCarFragment {
    override fun invoke(): CandidateCarFragment = CandidateCarFragment()
}
