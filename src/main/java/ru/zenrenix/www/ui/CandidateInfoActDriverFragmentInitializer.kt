/*
 * Supplies a new CandidateDriverFragment on every call, as a no-argument function object.
 */
package ru.zenrenix.www.ui

import ru.zenrenix.www.ui.fragments.CandidateDriverFragment

internal object CandidateInfoActDriverFragmentInitializer : () -> CandidateDriverFragment {
    override fun invoke(): CandidateDriverFragment = CandidateDriverFragment()
}
