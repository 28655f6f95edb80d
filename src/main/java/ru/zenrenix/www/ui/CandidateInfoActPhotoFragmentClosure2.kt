package ru.zenrenix.www.ui

import ru.zenrenix.www.ui.fragments.CandidatePhotoFragment

internal object CandidateInfoActPhotoFragmentClosure2 : () -> CandidatePhotoFragment {
    override fun invoke(): CandidatePhotoFragment = CandidatePhotoFragment()
}
