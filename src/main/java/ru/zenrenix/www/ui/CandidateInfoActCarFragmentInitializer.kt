/*
 * Supplies a new CandidateCarFragment on every call, as a no-argument function object.
 */
package ru.zenrenix.www.ui

import ru.zenrenix.www.ui.fragments.CandidateCarFragment

internal object CandidateInfoActCarFragmentInitializer : () -> CandidateCarFragment {
    override fun invoke(): CandidateCarFragment = CandidateCarFragment()
}
