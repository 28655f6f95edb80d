package ru.zenrenix.www.ui

import ru.zenrenix.www.ui.fragments.CandidateDriverFragment

internal object CandidateInfoActDriverFragmentClosure2 : () -> CandidateDriverFragment {
    override fun invoke(): CandidateDriverFragment = CandidateDriverFragment()
}
