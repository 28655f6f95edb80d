/*
 * Supplies a new CandidatePhotoFragment on every call, as a no-argument function object.
 */
package ru.zenrenix.www.ui

import ru.zenrenix.www.ui.fragments.CandidatePhotoFragment

internal object CandidateInfoActPhotoFragmentInitializer : () -> CandidatePhotoFragment {
    override fun invoke(): CandidatePhotoFragment = CandidatePhotoFragment()
}
