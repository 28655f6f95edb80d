/*
 * Returns a fresh, empty EditText list on each call, for CandidateDriverFragment.lstTexts.
 */
package ru.zenrenix.www.ui.fragments

import android.widget.EditText

/**
 * @see CandidateDriverFragment.lstTexts
 */
internal object CandidateDriverFragmentLstTextsInitializer : () -> ArrayList<EditText> {
    override fun invoke() = ArrayList<EditText>()
}
